/*
 * STAND-IN, tests and the README's start only (not part of the app): a plain Stockfish in place
 * of the page's Web Worker (stockfish-19-lite-single.js, which needs WebAssembly). It speaks the
 * UCI lines the page uses (uci, isready, setoption, ucinewgame, position, go, stop) and answers
 * "go" at once with a legal move and a score computed from the legal moves: each move is scored
 * one ply deep by the material it leaves (side to move's view, in centipawns: what it captures
 * and promotes to), a mate in one as "mate 1", a check +30, a central square +10; the best
 * MultiPV moves are reported as "info depth 1 ... multipv k score ... pv MOVE" lines (the depth it
 * searched, whatever depth "go" asked for), then "bestmove". The legal moves come from the page's
 * own chess.js (the asset the build copies), loaded in the worker's own GraalJS scope.
 * Deterministic: equal scores keep chess.js's order.
 */
package stubs.webview;

import android.util.Log;

import java.util.function.Consumer;

import org.graalvm.polyglot.PolyglotException;
import org.graalvm.polyglot.Value;

final class StockfishStandIn implements AutoCloseable {
    private static final String WORKER = """
            import { Chess } from './chess.js';

            const START = 'rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1';
            const VALUE = { p: 100, n: 320, b: 330, r: 500, q: 900, k: 0 };
            const options = { MultiPV: '1' };
            let position = START;
            let moves = [];

            function material(game, color) {
              let total = 0;
              for (const row of game.board()) {
                for (const square of row) {
                  if (square) total += (square.color === color ? 1 : -1) * VALUE[square.type];
                }
              }
              return total;
            }

            function uciOf(move) {
              return move.from + move.to + (move.promotion || '');
            }

            function search() {
              const game = new Chess(position);
              for (const uci of moves) game.move({ from: uci.slice(0, 2), to: uci.slice(2, 4), promotion: uci[4] || 'q' });
              const us = game.turn();
              const legal = game.moves({ verbose: true });
              if (!legal.length) {
                postMessage('info depth 0 score ' + (game.inCheck() ? 'mate 0' : 'cp 0'));
                postMessage('bestmove (none)');
                return;
              }
              const base = material(game, us);
              const scored = legal.map((move, order) => {
                // Material after the move: what it captures, plus what a promotion adds.
                let cp = base + (move.captured ? VALUE[move.captured] : 0) + (move.promotion ? VALUE[move.promotion] - VALUE.p : 0);
                game.move(move);
                const check = game.inCheck();
                const mate = check && game.moves().length === 0;
                game.undo();
                if (mate) return { move, order, mate: 1, value: 1000000 };
                if (check) cp += 30;
                if (['d4', 'e4', 'd5', 'e5'].includes(move.to)) cp += 10;
                return { move, order, cp, value: cp };
              });
              scored.sort((a, b) => b.value - a.value || a.order - b.order);
              const count = Math.max(1, Math.min(scored.length, parseInt(options.MultiPV, 10) || 1));
              for (let i = 0; i < count; i++) {
                const line = scored[i];
                postMessage('info depth 1 seldepth 1 multipv ' + (i + 1)
                    + ' score ' + (line.mate ? 'mate 1' : 'cp ' + line.cp) + ' nodes ' + legal.length
                    + ' pv ' + uciOf(line.move));
              }
              postMessage('bestmove ' + uciOf(scored[0].move));
            }

            globalThis.onmessage = (event) => {
              const line = String(event.data).trim();
              if (line === 'uci') {
                postMessage('id name Stockfish stand-in');
                postMessage('option name MultiPV type spin default 1 min 1 max 500');
                postMessage('option name Skill Level type spin default 20 min 0 max 20');
                postMessage('uciok');
              } else if (line === 'isready') {
                postMessage('readyok');
              } else if (line.startsWith('setoption ')) {
                const option = /^setoption name (.+?) value (.*)$/.exec(line);
                if (option) options[option[1]] = option[2];
              } else if (line === 'ucinewgame') {
                position = START;
                moves = [];
              } else if (line.startsWith('position ')) {
                const at = line.indexOf(' moves ');
                const head = at < 0 ? line : line.slice(0, at);
                moves = at < 0 ? [] : line.slice(at + 7).trim().split(/\\s+/);
                position = head.startsWith('position fen ') ? head.slice(13).trim() : START;
              } else if (line.startsWith('go')) {
                search();
              }
            };
            """;

    private final ScriptRuntime scope;
    private final Value deliver;

    /** url is the script the page asked for; the stand-in answers in its place. */
    StockfishStandIn(PageFileSystem files, String url, Consumer<String> onLine) {
        Log.i("WebViewStandIn", "Worker " + url + ": Stockfish stand-in");
        scope = new ScriptRuntime(files);
        scope.emitter = onLine;
        scope.evalModule(WORKER, "stockfish-stand-in.mjs");
        deliver = scope.context.eval("js", "(message) => { if (globalThis.onmessage) globalThis.onmessage({ data: message }); }");
    }

    void receive(String message) {
        try {
            deliver.execute(message);
        } catch (PolyglotException e) {
            Log.e("WebViewStandIn", "Stockfish stand-in: " + e.getMessage());
            System.err.println("[webview stand-in] Stockfish stand-in: " + e.getMessage());
        } catch (IllegalStateException closed) {
            // The page went away while the message was on its way.
        }
    }

    @Override
    public void close() {
        scope.close();
    }
}
