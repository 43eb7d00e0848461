/*
 * Holds the fixed pair of known certificates, each built from the ISO-8859-1 bytes of a string
 * constant.
 */
package app.common;

final class KnownCertificates {
    static final CertificateBytes[] CERTIFICATES = new CertificateBytes[]{new ProductionCertificate(CertificateBytes.asciiBytes("")),
            new SecondaryCertificate(CertificateBytes.asciiBytes(""))};
}
