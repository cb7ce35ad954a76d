/*
 * Holds one purchase's product identifiers, token, int state code, order id and two payload
 * strings; the three int constants give the state values 0, 1 and 2 their names.
 */
package ir.galvemex.app.payment;

public final class PaymentModels$Receipt {
    public static final int UNKNOWN = 0;
    public static final int PURCHASED = 1;
    public static final int REFUNDED = 2;

    public String internalProductCode;
    public String providerProductId;
    public String purchaseToken;
    public int purchaseState;
    public String purchasePayload;
    public String orderId;
    public String payload;
}
