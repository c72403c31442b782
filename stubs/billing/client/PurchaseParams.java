package billing.client;

/**
 * Stand-in for the billing library's purchase parameters: the product and its type.
 */
public class PurchaseParams {

    public final String sku;
    public final String type;

    private PurchaseParams(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String sku;
        private String type;

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public PurchaseParams build() {
            return new PurchaseParams(sku, type);
        }
    }
}
