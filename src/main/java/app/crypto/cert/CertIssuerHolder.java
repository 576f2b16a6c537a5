/*
 * Wraps the issuer field of an attribute certificate issuer, which is either a V2Form or a
 * GeneralNames. Equality and hashing both use that ASN.1 value. getNames unwraps either form to
 * its general names and keeps only the directory names.
 */
package app.crypto.cert;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AttCertIssuer;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.V2Form;

import java.util.ArrayList;
import java.util.List;

public class CertIssuerHolder
    implements Cloneable
{
    /**
     * Holds either a V2Form or a GeneralNames; getNames casts on that assumption.
     */
    public final ASN1Encodable issuer;

    public CertIssuerHolder(
        AttCertIssuer holder)
    {
        this.issuer = holder.getIssuer();
    }

    public Object clone()
    {
        // Rewraps the stored issuer through AttCertIssuer.getInstance and builds a new holder from
        // the result.
        return new CertIssuerHolder(AttCertIssuer.getInstance(issuer));
    }

    public boolean equals(
        Object obj)
    {
        if (obj == this)
        {
            return true;
        }

        if (!(obj instanceof CertIssuerHolder))
        {
            return false;
        }

        CertIssuerHolder eng = (CertIssuerHolder)obj;

        // Compares ASN.1 values, matching hashCode below, so equal holders hash alike.
        return issuer.equals(eng.issuer);
    }

    public X500Name[] getNames(){
        GeneralNames ns;
        // A V2Form carries its names in issuerName; any other value is cast to GeneralNames, and a
        // value of another type throws ClassCastException.
        if(issuer instanceof V2Form){
            ns = ((V2Form) issuer).getIssuerName();
        }else {
            ns = (GeneralNames) issuer;
        }
        GeneralName[] names = ns.getNames();
        List<X500Name> list = new ArrayList<>(names.length);
        for (int i = 0;i!=names.length;i++){
            // Only directoryName entries become X500Names; other name kinds such as DNS names or
            // URIs are skipped, so a result with none is an empty array.
            if(names[i].getTagNo() == GeneralName.directoryName){
                list.add(X500Name.getInstance(names[i].getName()));
            }
        }
        return list.toArray(new X500Name[list.size()]);
    }

    public int hashCode()
    {
        return issuer.hashCode();
    }
}
