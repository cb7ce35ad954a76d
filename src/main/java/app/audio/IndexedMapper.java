package app.audio;

import app.chess.ui.PersianFormat;

import ir.galvemex.app.data.model.ApiModels;

import java.util.function.Function;

/**
 * Stream map functions, chosen by kind: 1 a live game's dialog label, 2 a searched player's
 * dialog label, 3 a promotion move's piece letter (the fifth character of its UCI form), 4 that
 * letter's Persian piece name.
 */
public final class IndexedMapper implements Function {
    public final int kind;

    public IndexedMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object item) {
        switch (kind) {
            case 1: {
                ApiModels.LiveGame game = (ApiModels.LiveGame) item;
                return game.whiteName + " (" + PersianFormat.formatNumber(game.whiteRating) + ") - "
                        + game.blackName + " (" + PersianFormat.formatNumber(game.blackRating) + ") · "
                        + PersianFormat.formatTimeControl(game.initialTimeSeconds, game.incrementSeconds);
            }
            case 2: {
                ApiModels.PlayerSearch player = (ApiModels.PlayerSearch) item;
                String name = player.displayName == null || player.displayName.trim().isEmpty() ? player.userName : player.displayName;
                return name + " (" + player.userName + ")";
            }
            case 3:
                return ((String) item).substring(4);
            default:
                switch ((String) item) {
                    case "q": return "وزیر";
                    case "r": return "رخ";
                    case "b": return "فیل";
                    default: return "اسب";
                }
        }
    }
}
