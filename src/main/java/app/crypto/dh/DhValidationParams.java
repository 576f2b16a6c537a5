package app.crypto.dh;

import dg.BaseValue;
import dg.DerSequenceValue;
import dg.EncodableValue;
import dg.EncodableVector;
import dg.PgenCounter;
import dg.SeedBytes;
import dg.SequenceValue;

/**
 * A two-element sequence in which the seed comes first and pgenCounter second.
 */
public class DhValidationParams extends BaseValue {
  public SeedBytes seed;
  
  public PgenCounter pgenCounter;
  
  public DhValidationParams(SequenceValue sequence) {
    // Exactly two elements are required. Any other size throws.
    if (sequence.size() != 2)
      throw new IllegalArgumentException("Bad sequence size: " + sequence.size()); 
    this.seed = SeedBytes.getInstance(sequence.getObjectAt(0));
    this.pgenCounter = PgenCounter.getInstance(sequence.getObjectAt(1));
  }
  
  public static DhValidationParams fromObject(Object obj) {
    if (obj == null || obj instanceof DhParamsHolder)
      return (DhValidationParams)obj; 
    // A sequence is parsed. Null is returned as null, and other types throw.
    if (obj instanceof SequenceValue)
      return new DhValidationParams((SequenceValue)obj); 
    throw new IllegalArgumentException("Invalid DHValidationParms: " + obj.getClass().getName());
  }
  
  public PgenCounter getPgenCounter() {
    return this.pgenCounter;
  }
  
  public SeedBytes getSeed() {
    return this.seed;
  }
  
  @Override
  public EncodableValue toPrimitive() {
    // The write order must match the constructor's read order so that encoding and parsing
    // round-trip.
    EncodableVector encodableVector = new EncodableVector();
    encodableVector.add(this.seed);
    encodableVector.add(this.pgenCounter);
    return new DerSequenceValue(encodableVector);
  }
}
