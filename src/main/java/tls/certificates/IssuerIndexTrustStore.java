/*
 * Finds the CA certificate that issued a given certificate. The constructor groups the CA
 * certificates by subject name into a map, and the lookup takes the issuer name of the certificate
 * being checked, reads the matching group and tries each candidate's public key in turn. Two
 * stores are equal when their maps are equal.
 */
package tls.certificates;

import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import kd.h_2;

import tls.certificates.d_2;

public final class IssuerIndexTrustStore implements d_2 {
    /**
     * Maps each subject X500Principal to a LinkedHashSet of the certificates carrying that
     * subject, kept in the order they were passed.
     */
    public final LinkedHashMap issuersByPrincipal;

    public IssuerIndexTrustStore(X509Certificate... x509CertificateArr) {
        h_2.e("caCerts", x509CertificateArr);
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        for (X509Certificate x509Certificate : x509CertificateArr) {
            X500Principal subjectX500Principal = x509Certificate.getSubjectX500Principal();
            h_2.d("caCert.subjectX500Principal", subjectX500Principal);
            // Certificates sharing a subject, such as an old and a renewed CA key, go into one
            // set; given A, B and then A2 with A's subject, the map holds A's subject mapped to
            // {A, A2} and B's subject mapped to {B}.
            Object obj = linkedHashMap.get(subjectX500Principal);
            if (obj == null) {
                obj = new LinkedHashSet();
                linkedHashMap.put(subjectX500Principal, obj);
            }
            ((Set) obj).add(x509Certificate);
        }
        this.issuersByPrincipal = linkedHashMap;
    }

    // Returns the first CA certificate named as issuer whose public key verifies the given certificate.
    @Override // ne.d_2
    public X509Certificate a(X509Certificate x509Certificate) {
        // Matching is by name first; no candidates means null without any signature check.
        Set set = (Set) this.issuersByPrincipal.get(x509Certificate.getIssuerX500Principal());
        if (set == null) {
            return null;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            X509Certificate x509Certificate2 = (X509Certificate) it.next();
            try {
                // verify throws when the signature does not match this key; the exception is
                // swallowed and the next candidate with the same name is tried.
                x509Certificate.verify(x509Certificate2.getPublicKey());
                return x509Certificate2;
            } catch (Exception unused) {
            }
        }
        return null;
    }

    public boolean equals(Object obj) {
        // Compares the maps, so two stores built from the same certificates under the same
        // subjects are equal even if built separately.
        return obj == this || ((obj instanceof IssuerIndexTrustStore) && h_2.a(((IssuerIndexTrustStore) obj).issuersByPrincipal, this.issuersByPrincipal));
    }

    public int hashCode() {
        return this.issuersByPrincipal.hashCode();
    }
}
