/*
 * A plain mutable record for one product: provider and internal identifiers, display text, a store
 * price string and a rial price, int kind and benefit codes, wallet credit, a target id and a
 * purchase payload.
 */
package ir.galvemex.app.payment;

public final class PaymentModels$Product {
    public String providerProductId;
    public String internalProductCode;
    public String displayName;
    public String description;
    public String storePrice;
    public long priceRial;
    public int kind;
    public int benefitType;
    public long walletCreditRial;
    public String targetId;
    public String purchasePayload;
}
