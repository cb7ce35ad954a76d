// The GalveMex engine page's script: chess rules from chess.js and Stockfish in a Web Worker,
// behind window.GalveMexEngine (called by WebEngineController through evaluateJavascript).
// Every answer goes back through the "AndroidEngine" JavaScript interface as a JSON string:
//   onReady(), onError(message), onAnalysis(AnalysisResult), onLegalMoves(LegalMovesResult),
//   onFenValidation(FenValidation), onGame(ParsedGame)
// with the field names of the StockfishWebEngine$* classes. Scores are from the side to move's view,
// as Stockfish gives them; moves are UCI strings such as "e2e4" or "e7e8q".
import { Chess, validateFen as checkFen } from './chess.js';

const START_FEN = 'rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1';
const STOCKFISH = 'stockfish-19-lite-single.js';

const bridge = window.AndroidEngine;

function send(name, payload) {
  if (bridge) bridge[name](JSON.stringify(payload));
}

function fail(message) {
  if (bridge) bridge.onError(String(message));
}

// ---- rules ----

// chess.js wants all six FEN fields; the app also sends FENs without the move counters.
function fullFen(fen) {
  const parts = String(fen == null ? '' : fen).trim().split(/\s+/);
  if (parts.length === 4) parts.push('0', '1');
  else if (parts.length === 5) parts.push('1');
  return parts.join(' ');
}

// The problem with a FEN in Persian, or null when chess.js accepts it and the side that is not to
// move is not in check (a position Stockfish cannot search).
function fenProblem(fen) {
  const full = fullFen(fen);
  const checked = checkFen(full);
  if (!checked.ok) return 'FEN معتبر نیست: ' + checked.error;
  const parts = full.split(' ');
  parts[1] = parts[1] === 'w' ? 'b' : 'w';
  parts[3] = '-';
  try {
    if (new Chess(parts.join(' ')).inCheck()) return 'شاه طرفی که نوبت حرکت ندارد در کیش است.';
  } catch (e) {
    return 'FEN معتبر نیست: ' + e.message;
  }
  return null;
}

// A game from fen (the starting position when it is empty); throws with the FEN's problem.
function load(fen) {
  const text = fen == null || String(fen).trim() === '' ? START_FEN : fen;
  const problem = fenProblem(text);
  if (problem) throw new Error(problem);
  return new Chess(fullFen(text));
}

function uciOf(move) {
  return move.from + move.to + (move.promotion || '');
}

// A UCI move on game; a pawn that reaches the last rank without a letter becomes a queen.
function play(game, from, to, promotion) {
  try {
    return game.move({ from, to, promotion: (promotion || 'q').toLowerCase() });
  } catch (e) {
    throw new Error('حرکت غیرمجاز است: ' + from + to + (promotion || ''));
  }
}

function playUci(game, uci) {
  const text = String(uci || '');
  return play(game, text.substring(0, 2), text.substring(2, 4), text.substring(4, 5));
}

function legalUci(game) {
  return game.moves({ verbose: true }).map(uciOf);
}

function termination(game) {
  if (game.isCheckmate()) return 'checkmate';
  if (game.isStalemate()) return 'stalemate';
  if (game.isInsufficientMaterial()) return 'insufficient';
  if (game.isThreefoldRepetition()) return 'threefold';
  if (game.isDrawByFiftyMoves()) return 'fifty-move';
  return '';
}

function describe(game) {
  const history = game.history({ verbose: true });
  const terminal = game.isGameOver();
  if (terminal) {
    const result = game.isCheckmate() ? (game.turn() === 'w' ? '0-1' : '1-0') : '1/2-1/2';
    game.setHeader('Result', result);
  }
  return {
    initialFen: history.length ? history[0].before : game.fen(),
    pgn: game.pgn(),
    moves: history.map((move, index) => ({
      ply: index + 1,
      san: move.san,
      uci: uciOf(move),
      fenBefore: move.before,
      fenAfter: move.after,
    })),
    legalMoves: terminal ? [] : legalUci(game),
    terminal,
    checkmate: game.isCheckmate(),
    draw: game.isDraw(),
    inCheck: game.inCheck(),
    termination: termination(game),
  };
}

// The game that startRecorder begins and playMove / undoRecorder change.
let recorder = null;

function startRecorder(fen) {
  recorder = load(fen);
  send('onGame', describe(recorder));
}

function playMove(from, to, promotion) {
  if (!recorder) throw new Error('بازی هنوز شروع نشده است.');
  play(recorder, from, to, promotion);
  send('onGame', describe(recorder));
}

function undoRecorder(count) {
  if (!recorder) throw new Error('بازی هنوز شروع نشده است.');
  for (let i = 0; i < Math.max(1, count | 0); i++) {
    if (!recorder.undo()) break;
  }
  send('onGame', describe(recorder));
}

function playLine(fen, moves) {
  const game = load(fen);
  for (const uci of moves || []) playUci(game, uci);
  recorder = game;
  send('onGame', describe(game));
}

function parsePgn(pgn) {
  const game = new Chess();
  try {
    game.loadPgn(String(pgn || ''));
  } catch (e) {
    throw new Error('PGN معتبر نیست: ' + e.message);
  }
  send('onGame', describe(game));
}

function legalMoves(fen) {
  // The FEN is echoed as sent, so the app can match the answer to its request. A position that
  // is not valid has no legal moves.
  let moves = [];
  if (fenProblem(fen) == null) {
    const game = new Chess(fullFen(fen));
    if (!game.isGameOver()) moves = legalUci(game);
  }
  send('onLegalMoves', { fen, moves });
}

function validateFen(fen) {
  const problem = fenProblem(fen);
  send('onFenValidation', { ok: problem == null, error: problem });
}

// ---- Stockfish ----

let worker = null;
let engineReady = false;
let searching = false;
let current = null;
let pending = null;
let nextId = 1;

function startEngine() {
  try {
    worker = new Worker(STOCKFISH);
  } catch (e) {
    fail('موتور Stockfish بارگذاری نشد.');
    return;
  }
  worker.onmessage = (event) => onEngineLine(String(event.data));
  worker.onerror = () => fail('موتور Stockfish بارگذاری نشد.');
  worker.postMessage('uci');
}

function onEngineLine(line) {
  if (line === 'uciok') {
    worker.postMessage('isready');
  } else if (line === 'readyok') {
    if (!engineReady) {
      engineReady = true;
      if (bridge) bridge.onReady();
    }
  } else if (line.startsWith('info ') && current) {
    readInfo(current, line);
  } else if (line.startsWith('bestmove')) {
    searching = false;
    const job = current;
    current = null;
    if (job && !job.cancelled) report(job, line.split(/\s+/)[1]);
    runPending();
  }
}

// "info depth 14 seldepth 20 multipv 2 score cp -35 nodes ... pv e7e5 g1f3 ..."
function readInfo(job, line) {
  const tokens = line.trim().split(/\s+/);
  const at = (name) => tokens.indexOf(name);
  if (at('score') < 0 || at('pv') < 0) return;
  const multiPv = at('multipv') >= 0 ? parseInt(tokens[at('multipv') + 1], 10) : 1;
  job.lines[multiPv - 1] = {
    multiPv,
    depth: parseInt(tokens[at('depth') + 1], 10) || 0,
    scoreType: tokens[at('score') + 1] === 'mate' ? 'mate' : 'cp',
    score: parseInt(tokens[at('score') + 2], 10) || 0,
    pv: tokens.slice(at('pv') + 1).join(' '),
  };
}

function sanLine(fen, pv) {
  const game = new Chess(fullFen(fen));
  const san = [];
  for (const uci of pv.split(' ')) {
    try {
      san.push(playUci(game, uci).san);
    } catch (e) {
      break;
    }
  }
  return san.join(' ');
}

function report(job, bestMove) {
  const lines = job.lines.filter(Boolean).map((line) => Object.assign(line, { pvSan: sanLine(job.fen, line.pv) }));
  send('onAnalysis', {
    id: job.id,
    fen: job.fen,
    bestMove: bestMove && bestMove !== '(none)' ? bestMove : (lines.length ? lines[0].pv.split(' ')[0] : ''),
    terminal: false,
    checkmate: false,
    draw: false,
    lines,
  });
}

// A finished position is answered by the rules alone: Stockfish has no move to give.
function reportTerminal(id, fen, game) {
  send('onAnalysis', {
    id,
    fen,
    bestMove: '',
    terminal: true,
    checkmate: game.isCheckmate(),
    draw: game.isDraw(),
    lines: [],
  });
}

// Only the newest request waits: a new one replaces it and cancels the search that runs.
function search(job) {
  if (!worker) throw new Error('موتور Stockfish بارگذاری نشد.');
  pending = job;
  if (searching) {
    if (current) current.cancelled = true;
    worker.postMessage('stop');
  } else {
    runPending();
  }
}

function runPending() {
  if (!pending || searching) return;
  current = pending;
  pending = null;
  searching = true;
  worker.postMessage('setoption name MultiPV value ' + current.multiPv);
  worker.postMessage('setoption name Skill Level value ' + current.skill);
  worker.postMessage('position fen ' + fullFen(current.fen));
  worker.postMessage(current.go);
}

function analyze(fen, depth, multiPv) {
  const game = load(fen);
  const id = nextId++;
  if (game.isGameOver()) {
    reportTerminal(id, fen, game);
    return;
  }
  search({
    id,
    fen,
    multiPv: Math.max(1, multiPv | 0),
    skill: 20,
    go: 'go depth ' + Math.max(1, depth | 0),
    lines: [],
  });
}

// The engine's move in a timed game: depth is the level (0-20), the clocks are in milliseconds and
// context (StockfishWebEngine$EngineTimeContext) tells how much thought the position is worth.
function playTimed(fen, depth, whiteMs, blackMs, whiteIncrement, blackIncrement, context) {
  const game = load(fen);
  const id = nextId++;
  if (game.isGameOver()) {
    reportTerminal(id, fen, game);
    return;
  }
  const white = game.turn() === 'w';
  const left = white ? whiteMs : blackMs;
  const increment = white ? whiteIncrement : blackIncrement;
  let time = left / 30 + increment * 0.8;
  const info = context || {};
  if (info.legalMoveCount <= 1) time = 50;
  else if (info.legalMoveCount <= 3 || info.inCheck || (info.lastMoveWasCapture && info.forcingMoveCount <= 2)) time *= 0.35;
  else if (info.ply < 8) time *= 0.4;
  if (info.initialMilliseconds > 0) time = Math.min(time, info.initialMilliseconds / 15);
  time = Math.max(50, Math.min(Math.round(time), Math.max(50, left - 200)));
  const level = Math.max(0, Math.min(20, depth | 0));
  search({
    id,
    fen,
    multiPv: 1,
    skill: level,
    go: 'go depth ' + Math.max(1, level) + ' movetime ' + time,
    lines: [],
  });
}

function stop() {
  pending = null;
  if (searching) {
    if (current) current.cancelled = true;
    worker.postMessage('stop');
  }
}

// Every call answers through the bridge; a failure becomes onError with its message.
function guarded(action) {
  return (...args) => {
    try {
      action(...args);
    } catch (e) {
      fail(e && e.message ? e.message : e);
    }
  };
}

window.GalveMexEngine = {
  analyze: guarded(analyze),
  legalMoves: guarded(legalMoves),
  parsePgn: guarded(parsePgn),
  playLine: guarded(playLine),
  playMove: guarded(playMove),
  playTimed: guarded(playTimed),
  startRecorder: guarded(startRecorder),
  stop: guarded(stop),
  undoRecorder: guarded(undoRecorder),
  validateFen: guarded(validateFen),
};

startEngine();
