/*
 * Wraps a private SharedPreferences file named "promo" that holds one string under "promos".
 * markUsed appends a code only when isUsed finds no equal trimmed entry, so each code is stored
 * once.
 */
package promo;

import android.content.Context;
import android.content.SharedPreferences;

/** The promo codes already used, kept as one comma-separated list (the form the cloud save keeps). */
public class PromoPrefs {
    private final SharedPreferences prefs;

    public PromoPrefs(Context context) {
        prefs = context.getSharedPreferences("promo", Context.MODE_PRIVATE);
    }

    public String getPromos() {
        return prefs.getString("promos", "");
    }

    public void setPromos(String promos) {
        prefs.edit().putString("promos", promos).apply();
    }

    public boolean isUsed(String code) {
        // Stored entries are trimmed before comparing, so "A, B" matches code "B"; the code
        // argument itself is not trimmed.
        for (String used : getPromos().split(",")) {
            if (used.trim().equals(code)) return true;
        }
        return false;
    }

    public void markUsed(String code) {
        String promos = getPromos();
        if (!isUsed(code)) setPromos(promos.isEmpty() ? code : promos + "," + code);
    }
}
