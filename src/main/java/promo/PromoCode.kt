package promo

/** A promo code and the hints it grants. */
class PromoCode(val code: String, val hints: Int)
