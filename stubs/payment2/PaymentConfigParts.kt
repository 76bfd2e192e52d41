// Stand-in for the payment SDK's order data types that PaymentConfig holds (SDK not served, deps.md 2.2):
// the app sets none of them, so they carry no data.
package payment2

class BillingAddress
class ShippingAddress
class StateSnapshot
