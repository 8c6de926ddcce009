/*
 * Implements XXTEA over 32-bit words while callers work in bytes. encrypt packs bytes into
 * little-endian ints, appends one extra int holding the original byte length and enciphers in
 * place; decrypt deciphers the ints and uses that last int to trim the output, returning null when
 * the value is out of range. Both first cut or zero-pad the key to 16 bytes.
 */
package com.ellelor.communication.ins;

public final class XXTEA2  
{  

     // Public functions ----------------------------------------------------------------------------------------------------------
      
     public static final byte[] decrypt(byte[] data, byte[] keySource)  
     {  
         // Empty input is returned as is, without the length word that encrypt would add.
         if (data.length == 0) return data;  
         return intsToBytes(decryptPrv(bytesToInts(data,false), bytesToInts(fixKeyLength(keySource),false)),true);
     }
  
     public static final byte[] encrypt(byte[] data, byte[] keySource)  
     {  
         if (data.length == 0) return data;  
         return intsToBytes(encryptPrv(bytesToInts(data,true), bytesToInts(fixKeyLength(keySource),false)),false);	 
     }
	 
	 // Private functions ----------------------------------------------------------------------------------------------------------

     private static final int mformula(int sum,int y,int z,int p,int k_e,int[] k) //dual use: to encode and decode
	 {
	    // The same mixing step for both directions; p & 3 ^ k_e picks which of the four key words
	    // is used.
	    return ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (k[p & 3 ^ k_e] ^ z));
	 }

     private static final byte[] fixKeyLength(byte[] keySource) //use only the first 128-bits, or first 16 bytes
  	 { 
        byte[] fixedKey = keySource;
		// Shorter keys are zero-padded and longer ones truncated; a 10-byte key gets 6 zero bytes.
		if (fixedKey.length != 16) //128-bits
		{
		   fixedKey = new byte[16];
		   if (keySource.length < fixedKey.length) System.arraycopy(keySource, 0, fixedKey, 0, keySource.length);
		   else System.arraycopy(keySource, 0, fixedKey, 0, fixedKey.length);
	     }
         return fixedKey;
     }
	 
	 private static final byte[] intsToBytes(int[] ints,boolean setPaddingLen) 
	 {
		// The length check accepts only values that fit the payload: with 3 ints, size becomes 8
		// and stored lengths 5 to 8 are kept.
		int size = ints.length << 2;
		if (setPaddingLen) 
		{
           size--;
		   size -= 3; //size without the stored length
		   if (ints[ints.length - 1] < size - 3 || ints[ints.length - 1] > size) return null; //Wrong decode? or wrong key!
		   size = ints[ints.length - 1];
	    }
		byte[] bytes = new byte[size];
        int pos;		
		for (int i = 0; i < bytes.length; i++)
		{
          pos = i >>> 2;
		  // Little-endian: byte i comes from bits (i % 4) * 8 of int i / 4.
		  bytes[i] = (byte)(ints[pos] >>> ((i-(pos << 2)) << 3));
		}
		return bytes;
     }

     private static final int[] bytesToInts(byte[] bytes,boolean setPadding) 
     {
        // Rounds up to whole ints; 5 bytes give 2 ints, plus the length int when padding, for 3.
        int ints =  (bytes.length & 3) == 0 ? (bytes.length >>> 2) : (bytes.length >>> 2) + 1; 
		if (setPadding) ints++;
        int[] tmp=setPadding ? new int[ints] : new int[ints];        
        // The extra int is the last word of the block, so it is enciphered along with the data.
        if (setPadding) tmp[tmp.length-1] = bytes.length; //store the length of bytes as last int		
        int pos;		
		for (int i = 0; i < bytes.length; i++) 
		{
          pos = i >>> 2;
          tmp[pos] |= (bytes[i] & 0xff) << ((i-(pos << 2)) << 3);
        }
		return tmp;
      }

private static final int[] encryptPrv(int[] data, int[] key) 
{
   if (data.length < 2) return data;
   int z = data[data.length - 1], y, sum = 0;
   // Fewer words get more rounds: 3 words give 6 + 17 = 23.
   int rounds = 6 + 52 / data.length;
   do{        
       sum += 0x9e3779b9;
       int k_e = (sum >>> 2) & 3;
       int p=0;
       for (; p < data.length - 1; p++) 
       {
          y = data[p+1];
          z = data[p] += mformula(sum,y,z,p,k_e,key);
       }
       y = data[0];
       z = data[data.length - 1] += mformula(sum,y,z,p,k_e,key);
   }while (--rounds > 0);
   return data;
}  
  
private static final int[] decryptPrv(int[] data, int[] key) 
{
  if (data.length < 2) return data;
  // sum starts at rounds times the constant, wrapping in int, and counting it back down to zero
  // runs the same number of rounds in reverse.
  int z,y = data[0], sum = (6 + 52 / data.length) * 0x9e3779b9;
  while (sum != 0) 
  {
    int k_e = (sum >>> 2) & 3;
    // After the inner loop p is 0, so the final step on data[0] uses the key index for position 0,
    // mirroring the encrypt order.
    int p=data.length - 1;
    for (; p > 0; p--) 
    {
      z = data[p-1];
      y = data[p] -= mformula(sum,y,z,p,k_e,key);
    }
    z = data[data.length - 1];
	y = data[0] -= mformula(sum,y,z,p,k_e,key);
    sum -= 0x9e3779b9;
   }
   return data;
} 

    private XXTEA2() {}
	
}
