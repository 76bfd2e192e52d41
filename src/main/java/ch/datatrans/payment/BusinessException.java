package ch.datatrans.payment;

/**
 * This exception bundles business errors with a code and the payment method they apply to.
 */
public class BusinessException extends Exception {
    private int code;
    private PaymentMethod paymentMethod;
    private String detail;

    public BusinessException(String message, int code, PaymentMethod paymentMethod) {
        this(message, code, paymentMethod, null);
    }

    BusinessException(String message, int code, PaymentMethod paymentMethod, String detail) {
        super(message);

        this.code = code;
        this.paymentMethod = paymentMethod;
        this.detail = detail;
    }

    /**
     * Returns the code for this exception.
     *
     * @return the code
     */
    public int getCode() {
        return code;
    }

    void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    /**
     * Returns the payment method for which this exception is applicable.
     */
    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    String getDetail() {
        return detail;
    }
}
