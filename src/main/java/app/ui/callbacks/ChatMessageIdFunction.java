/*
 * Key extractor that reads a GameChatMessage's numeric id for ordering or comparing chat messages;
 * any other object type fails the cast.
 */
package app.ui.callbacks;

public final class ChatMessageIdFunction implements java.util.function.ToLongFunction {
    @Override // java.util.function.ToLongFunction
    public final long applyAsLong(java.lang.Object obj) {
        return ((ir.galvemex.app.data.model.ApiModels.GameChatMessage) obj).id;
    }
}
