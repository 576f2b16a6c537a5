/*
 * ASN.1 value pairing a bit-string seed with an integer generation counter, read from and written
 * as a two-element DER SEQUENCE. The constructor and toASN1Primitive use the same element order,
 * so decoding an encoded instance gives back equal fields.
 */
package app.crypto.dh;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.ASN1Sequence;

public class DhValidationParams extends ASN1Object {
  public DERBitString seed;
  
  public ASN1Integer pgenCounter;
  
  public DhValidationParams(ASN1Sequence sequence) {
    // Exactly two elements are required; any other size throws before either field is read.
    if (sequence.size() != 2)
      throw new IllegalArgumentException("Bad sequence size: " + sequence.size()); 
    this.seed = DERBitString.getInstance(sequence.getObjectAt(0));
    this.pgenCounter = ASN1Integer.getInstance(sequence.getObjectAt(1));
  }
  
  public static DhValidationParams fromObject(Object obj) {
    // Null passes through as null and an existing instance is returned unchanged; any type other
    // than ASN1Sequence throws.
    if (obj == null || obj instanceof DhValidationParams)
      return (DhValidationParams)obj; 
    if (obj instanceof ASN1Sequence)
      return new DhValidationParams((ASN1Sequence)obj); 
    throw new IllegalArgumentException("Invalid DHValidationParms: " + obj.getClass().getName());
  }
  
  public ASN1Integer getPgenCounter() {
    return this.pgenCounter;
  }
  
  public DERBitString getSeed() {
    return this.seed;
  }
  
  @Override
  public ASN1Primitive toASN1Primitive() {
    ASN1EncodableVector encodableVector = new ASN1EncodableVector();
    encodableVector.add(this.seed);
    encodableVector.add(this.pgenCounter);
    return new DERSequence(encodableVector);
  }
}
