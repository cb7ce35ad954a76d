/*
 * Carries a product code, purchase token, order id and payload as a mutable record.
 */
package ir.galvemex.app.payment;

public final class PaymentModels$VerificationRequest {
    public String internalProductCode;
    public String purchaseToken;
    public String orderId;
    public String purchasePayload;
}
