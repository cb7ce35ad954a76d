/*
 * Holds a mutable list of products that starts empty rather than null.
 */
package ir.galvemex.app.payment;

import java.util.ArrayList;
import java.util.List;

public final class PaymentModels$Catalog {
    public List<PaymentModels$Product> products = new ArrayList<PaymentModels$Product>();
}
