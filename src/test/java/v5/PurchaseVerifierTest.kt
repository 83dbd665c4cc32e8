/*
 * Checks PurchaseVerifier with a fresh RSA key pair. Data signed with SHA1withRSA verifies against
 * the Base64 public key, a changed copy of the data does not, and the app's key from
 * BillingManager rejects the test signature. Robolectric runs it so that android.util.Base64 works
 * on the JVM.
 */
package v5

import android.util.Base64
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.KeyPairGenerator
import java.security.Signature

@RunWith(RobolectricTestRunner::class)
class PurchaseVerifierTest {

    @Test
    fun acceptsOnlyTheStoreSignatureOfTheSameData() {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
        val data = """{"productId":"hints_100","purchaseToken":"t"}"""
        val signer = Signature.getInstance("SHA1withRSA").apply { initSign(keys.private); update(data.toByteArray()) }
        val signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP)
        // The encoded public key is in its standard X.509 form, passed as Base64 like the
        // signature.
        val publicKey = Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)

        assertTrue(PurchaseVerifier.verifyPurchase(publicKey, data, signature))
        // Swapping 100 for 999 changes the signed bytes, so the same signature no longer matches.
        assertFalse(PurchaseVerifier.verifyPurchase(publicKey, data.replace("100", "999"), signature))
        // the app's key as BillingManager reads it (AssetDecryptor passes it through) verifies nothing
        assertFalse(PurchaseVerifier.verifyPurchase(app.billing.BillingManager.getDecryptedValue(), data, signature))
    }
}
