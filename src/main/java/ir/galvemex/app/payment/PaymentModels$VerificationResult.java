/*
 * Holds an int status, two id strings and three boolean flags, all public and mutable.
 */
package ir.galvemex.app.payment;

public final class PaymentModels$VerificationResult {
    public int status;
    public String paymentOrderId;
    public boolean alreadyApplied;
    public boolean applied;
    public boolean consumeRequired;
    public String purchaseId;
}
