/*
 * Checks, at most once per class load, that a signed license resource shipped on the classpath is
 * present, carries a valid signature under a bundled public key, and names the expected product.
 * checkSecurity reads the license resource path and product name from the message resources and
 * passes them to LicenseVerifier.checkLicense. checkLicense opens the resource, gets a result code
 * from verifyLicense and throws AtSecurityException for any failure. verifyLicense builds the
 * Signature and PublicKey, lets LicenseParser split the stream into signed text and trailing
 * signature bytes, verifies them, parses the expiry value and compares product names. The static
 * licenseChecked flag, guarded by the synchronized method, is set only once checkLicense returns
 * without throwing.
 */
package com.selnorio.view;

import com.selnorio.exceptions.AtDataModifiedException;
import com.selnorio.exceptions.AtSecurityException;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtDebug;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Checks once that the signed license file bundled with the library
 * is present and valid.
 */
public class LicenseChecker{
    
    
    
    //=========================================================================
    // Static License Checking
    //=========================================================================
    /**
     * if license already checked, must not call again
     */
    private static boolean licenseChecked = false;
    /**
     * Determines whether the License file is present and valid
     * Throws a RuntimeException if the security is violated in some way
     * @return true if valid
     */
    public synchronized static boolean checkSecurity()throws Exception{
        
        // Skipped after the first call that completes; an exception leaves the flag false, so the
        // next call repeats the whole check.
        if (!licenseChecked) {
            // key1 becomes checkLicense's key argument, where it only appears in a debug message;
            // key2 names the classpath resource holding the license.
            String key1= AtCommonResource.MESSAGE_RESOURCE.getText("SMARTJSWING_LICENSE_KEY");
            String key2 = AtCommonResource.MESSAGE_RESOURCE.getText("SMARTJSWING_LICENSE_FILE");
            String PRODUCT_NAME = AtCommonResource.MESSAGE_RESOURCE.getText("SMARTJSWING_PRODUCT_NAME");
            String productName = PRODUCT_NAME;
            
            AtDebug.debug("AtSmartJSwingSecurityUtil.checkSecurity()...Sending product name:"+productName);
            
            //do the actual execution of license check logic
            try{
                // The rethrow keeps only the message text, so the AtSecurityException type and its
                // cause do not reach callers.
                new LicenseVerifier().checkLicense(key1, productName, key2);
            }catch(Exception e){
                throw new RuntimeException(e.getMessage());
            }

            // Also reached when checkLicense returns early because the check_license system
            // property is "false".
            licenseChecked = true;
        }
        return true;
    }
    
    
    //-------------------------------------------------------------------------
    // Private Helper classes
    //------------------------------------------------------------------------
    /**
     * Splits a license file into its signed text and the signature bytes
     * that follow the signature marker.
     */
    private static class LicenseParser{
        /**
         * Holds the key/value pairs read from the first five lines of the signed text.
         */
        protected Hashtable properties;
        protected InputStream input;
        /**
         * signatureBytes gets every byte after the marker; signatureLine gets all text up to and
         * including the marker.
         */
        private byte[] signatureBytes = null;
        private String signatureLine = null;
        
        /** Creates a new instance of AtSwingLicenseParser */
        public LicenseParser(InputStream licenseFile) throws Exception{
            input = licenseFile;
            // Parsing runs inside the constructor, so a malformed stream makes construction itself
            // throw.
            properties = parseLicense();
        }
        
        Hashtable parseLicense() throws Exception{
            
            Hashtable props = new Hashtable();
            
            try{
                int b = -1;
                
                //find out where the signature begins
                InputStream is = input;
                String sig = AtCommonResource.MESSAGE_RESOURCE.getText("LICENSE_SIGNATURE");
                String sigLocator = sig +"=";
                String line = "";
                
                boolean signReached = false;
                // The first buffer collects the signed text and the second collects the signature;
                // each byte goes to exactly one of them.
                ByteArrayOutputStream baosSigData = new ByteArrayOutputStream(0);
                ByteArrayOutputStream baosDone = new ByteArrayOutputStream(0);
                b = is.read();
                while (b !=  -1) {
                    if (!signReached){
                        baosSigData.write(b);
                        // The whole buffer is decoded again after each byte. The byte that
                        // completes sigLocator stays in the signed text, and every later byte,
                        // including any line break after the "=", goes to the signature buffer.
                        line = baosSigData.toString("UTF-8");
                        int i = line.indexOf(sigLocator);
                        if(i != -1 ){
                            //we got it
                            signReached = true;
                            this.signatureLine = line;
                        }
                    }else{
                        baosDone.write(b);
                    }
                    b = is.read();
                }//eof while
                
                is.close();
                baosSigData.close();
                baosDone.close();
                // These raw bytes are later handed unchanged to Signature.verify.
                signatureBytes = baosDone.toByteArray();
                
                // If the marker never appeared, signatureLine is null and this throws, which the
                // catch below turns into AtDataModifiedException.
                StringTokenizer sdtokens = new StringTokenizer(this.signatureLine,"\r\n");
                
                // Consecutive "\r" and "\n" count as one delimiter, so blank lines are skipped.
                // Fewer than five lines throws NoSuchElementException, which is also caught below.
                String email = sdtokens.nextToken();
                String cid = sdtokens.nextToken();
                String expiry = sdtokens.nextToken();
                String ver = sdtokens.nextToken();
                String product = sdtokens.nextToken();
                
                // Each line splits on "=": the first token is the key and the second is the value.
                // A value is cut at its next "=", and a line without a value throws.
                StringTokenizer emailtokens = new StringTokenizer(email,"=");
                String emailKey = emailtokens.nextToken();
                String emailValue = emailtokens.nextToken();
                StringTokenizer cidtokens = new StringTokenizer(cid,"=");
                String cidKey = cidtokens.nextToken();
                String cidValue = cidtokens.nextToken();
                StringTokenizer expirytokens = new StringTokenizer(expiry,"=");
                String expiryKey = expirytokens.nextToken();
                String expiryValue = expirytokens.nextToken();
                StringTokenizer vertokens = new StringTokenizer(ver,"=");
                String verKey = vertokens.nextToken();
                String verValue = vertokens.nextToken();
                StringTokenizer producttokens = new StringTokenizer(product,"=");
                String productKey = producttokens.nextToken();
                String productValue = producttokens.nextToken();
                
                //store tokens in hashtable
                props.put(emailKey,emailValue);
                // If two lines share a key, the later put replaces the earlier value.
                props.put(cidKey,cidValue);
                props.put(expiryKey,expiryValue);
                props.put(verKey,verValue);
                props.put(productKey,productValue);
                
                
                return props;
            }
            catch(Exception e){
                //all exceptions result in FAIL license verification result.
                throw new AtDataModifiedException(e);
            }
        }//eof parseLicense
        
        
        /**
         * Returns null for any key that was not among the five parsed lines.
         */
        String getValue(String key){
            return (String)properties.get(key);
        }
        
        String getSignatureLine() {
            return this.signatureLine;
        }
        
        byte[] getSignature() {
            return this.signatureBytes;
        }
    }//class
    
    //-------------------------------------------------------------------------
    // the actual Licensing Verifer
    //-------------------------------------------------------------------------
    /**
     * Verifies the license signature with the bundled public key and
     * checks the product name.
     */
    private static class LicenseVerifier{
        /**
         * Result codes returned by verifyLicense and mapped to outcomes by the switch in
         * checkLicense.
         */
        private static final int VERIFY_OK = 1;
        private static final int VERIFY_EXPIRED = 3;
        private static final int VERIFY_FAIL = 4;

        /**
         * Set by verifyLicense to the expiry value up to its first space, and read back by
         * getExpiryDate.
         */
        private String expiryDate = null;

        public LicenseVerifier(){

        }
        
        /**
         * Errors while building or running the Signature throw AtSecurityException. Problems in
         * the license content return VERIFY_FAIL, so checkLicense reports them as a corrupted
         * license.
         */
        private int verifyLicense(InputStream licenseData,String productName) throws AtSecurityException {
            Signature sig = null;
            try{
                sig = createSignature();
            }catch(Exception e){
                AtDebug.debug(e);
                throw new AtSecurityException(e.getMessage());
            }
            
            PublicKey pk = null;
            
            try{
                pk = loadPublicKey();
            }catch(Exception e){
                AtDebug.debug(e);
                throw new AtSecurityException(e.getMessage());
            }
            try{
                sig.initVerify(pk);
            }catch(InvalidKeyException e){
                AtDebug.debug(e);
                throw new AtSecurityException(e.getMessage());
            }
            AtDebug.debug("signature.intiVerify()...done");
            LicenseParser parser = null;
            try{
                // Parsing reads the stream to its end and closes it.
                parser = new LicenseParser(licenseData);
            }catch(Exception e){
                AtDebug.debug(e);
                //this will cause a security exception to be thrown later by the ultimate caller
                return VERIFY_FAIL;
            }
            AtDebug.debug("new AtSwingLicenseParser()...done");
            
            String licenseString = null;
            byte[] sign = null;
            try{
                licenseString = parser.getSignatureLine();
                sign = parser.getSignature();
                // This local shadows the field. A missing expiry key gives null, which makes the
                // tokenizer throw and yields VERIFY_FAIL.
                String expiryDate  = parser.getValue(AtCommonResource.MESSAGE_RESOURCE.getText("EXPIRY_DATE"));
                StringTokenizer st = new StringTokenizer(expiryDate," ");
                this.expiryDate = st.nextToken();
            }catch(Exception e){
                AtDebug.debug(e);
                return VERIFY_FAIL;
            }
            AtDebug.debug("got signature from parser?...done");
            AtDebug.debug("AtSwingSecurityUtil.verifyLicense():licenseData:\n["+ licenseString +"]\n");
            AtDebug.debug("AtSwingSecurityUtil.verifyLicense():sign=\n[" + new String(sign) + "]\n");
            
            // The signed data is the marker-inclusive text re-encoded with the platform default
            // charset, while the parser decoded it as UTF-8.
            byte[] data = licenseString.getBytes();
            
            
            try{
                sig.update(data);
            }catch(Exception e){
                AtDebug.debug(e);
                throw new AtSecurityException(e.getMessage());
            }
            try{
                // A false result means the signature does not match and gives VERIFY_FAIL; a
                // malformed signature throws SignatureException and becomes AtSecurityException.
                boolean verifies = sig.verify(sign);
                AtDebug.debug("AtSwingSecurityUtil.verifyLicense()..verfies: "+ verifies);
                if(!verifies) return VERIFY_FAIL;
            }catch(Exception e){
                AtDebug.debug(e);
                throw new AtSecurityException(e.getMessage());
            }
            //parse the expiry date from the license file; it is only logged
            
            try{
                //get the expiry date from the license file.
                String expiryDateTmp = parser.getValue(AtCommonResource.MESSAGE_RESOURCE.getText("EXPIRY_DATE"));
                // Only the part before the first space is parsed, as month/day/year separated by
                // "/"; any non-numeric part throws NumberFormatException and gives VERIFY_FAIL.
                String dateExpiryDate = (new StringTokenizer(expiryDateTmp," ")).nextToken();
                StringTokenizer st = new StringTokenizer(dateExpiryDate,"/");
                // Calendar months are zero-based, so a leading "3" sets MONTH to 2, that is March.
                int month = (Integer.parseInt(st.nextToken())) - 1;
                int day = (Integer.parseInt(st.nextToken()));
                int year = (Integer.parseInt(st.nextToken()));
                AtDebug.debug("license file date pased: month="+month+", day="+day+", year="+year);
                // currDate is captured before the calendar is changed. The constructed date keeps
                // the current time of day, and out-of-range days roll over because the calendar is
                // lenient.
                Calendar cal = Calendar.getInstance();
                Date currDate = cal.getTime();
                cal.set(Calendar.YEAR,year);
                cal.set(Calendar.MONTH,month);
                cal.set(Calendar.DATE,day);
                Date licenseExpiryDate = cal.getTime();
                
                AtDebug.debug("Validating Expiry Date from license file: "+expiryDateTmp +", vs constructed: "+licenseExpiryDate +" ,currDate: "+ currDate);
            }catch(Exception ex){
                AtDebug.debug(ex);
                return VERIFY_FAIL;
            }
            
            //now, check that the product parameter matches the product name
            String pn = parser.getValue(AtCommonResource.MESSAGE_RESOURCE.getText("PRODUCT_NAME"));
            String str = productName;
            // The comparison is exact and case-sensitive. A license without the product key makes
            // pn null, and this line then throws NullPointerException instead of returning a code.
            boolean matches = pn.equals(str);
            if(!matches) return VERIFY_FAIL;
            AtDebug.debug(AtCommonResource.MESSAGE_RESOURCE.getText("PRODUCT_NAME") +"="+parser.getValue(AtCommonResource.MESSAGE_RESOURCE.getText("PRODUCT_NAME")));
            return VERIFY_OK;
            
            
        }//eof verifyLicense
        
        //get the expiry date.
        private String getExpiryDate(){
            return this.expiryDate;
        }
        
        /**
         * Both the algorithm and the provider come from resources; an unknown provider throws
         * NoSuchProviderException.
         */
        private Signature createSignature()throws NoSuchAlgorithmException,NoSuchProviderException{
            return Signature.getInstance(AtCommonResource.MESSAGE_RESOURCE.getText("ALGORITHM"),AtCommonResource.MESSAGE_RESOURCE.getText("PROVIDER"));
        }
        
        private PublicKey loadPublicKey() throws Exception{
            // The package string and file name are joined directly, so the package string must end
            // with a separator. A path without a leading "/" resolves relative to this class's
            // package.
            String pkgPath = AtCommonResource.MESSAGE_RESOURCE.getText("PUBLIC_KEY_PACKAGE");
            String pkFileName = AtCommonResource.MESSAGE_RESOURCE.getText("PUBLIC_KEY");
            String pubKeyFile = pkgPath +pkFileName;
            AtDebug.debug("pubKeyFile="+pubKeyFile);
            //getClass().getResourceAsStream so that it can load from the jar file.
            InputStream is = getClass().getResourceAsStream(pubKeyFile);
            int avail = is.available();
            byte[] src = new byte[avail];
            is.read(src);
            is.close();
            AtDebug.debug("getAtPublicKey(): Got encoded key.");
            // The bytes read are decoded as an X.509 SubjectPublicKeyInfo structure.
            X509EncodedKeySpec spec = new X509EncodedKeySpec(src);
            PublicKey pk = KeyFactory.getInstance(AtCommonResource.MESSAGE_RESOURCE.getText("KEY_PAIR_ALGORITHM"),AtCommonResource.MESSAGE_RESOURCE.getText("KEY_PAIR_PROVIDER")).generatePublic(spec);
            
            AtDebug.debug("getAtPublicKey(): reconstructed PublicKey object using the encoded public key.");
            return pk;
        }
        
        /**
         * key is used only in a debug message; licenseFile is resolved through getResourceAsStream
         * like the public key.
         */
        private void checkLicense(String key, String productName, String licenseFile) throws Exception {

            try{
                String skipLcsChk = null;
                try{//check cmd line to see if an override is issued
                    //i.e. do not check license
                    skipLcsChk = System.getProperty("check_license");
                }catch(Throwable t){
                    //don't really care about errors, just continue.
                }
                // Only the exact value "false" skips verification. An absent property or any other
                // value continues, and errors while reading the property are ignored.
                if(skipLcsChk != null && skipLcsChk.equals("false")){
                    //i.e don't check
                    AtDebug.debug("Not checking the license.");
                    return;
                }
            }catch(Exception e){
                AtDebug.debug("got exception when checking the cmd line -Dcheck_license=true/false");
            }

            // Look for the license file and check the validity of the license

            InputStream licenseStream = getClass().getResourceAsStream(licenseFile);
            // licenseStream is null when no resource exists at licenseFile.
            AtDebug.debug("AtSwingSecurityUtil.checkSecurity()...key="+key+", license_file="+licenseFile +", licenseStream isNull? "+licenseStream);
            int result;
            LicenseVerifier verifier = this;
            //hard errors

            if ((licenseFile != null) && (licenseStream != null)) {
                result = verifier.verifyLicense(licenseStream,productName);
                AtDebug.debug("verify ret code: "+result);
                // A code that no case matches leaves the switch without throwing.
                switch (result) {
                    case VERIFY_OK:
                        // Ok
                    break;
                    case VERIFY_EXPIRED:
                    {
                        String msg = AtCommonResource.MESSAGE_RESOURCE.getText("LICENSE_EXPIRED_MSG");
                        Object[] arguments = { verifier.getExpiryDate() };
                        msg = MessageFormat.format(msg, arguments);
                        throw new AtSecurityException(AtCommonResource.MESSAGE_RESOURCE.getText("LICENSE_EXPIRED_ERROR"));
                    }
                    case VERIFY_FAIL:
                        // Any content problem found by verifyLicense, whether parsing, signature,
                        // date or product mismatch, ends here with the corrupted-license message.
                        throw new AtSecurityException(AtCommonResource.MESSAGE_RESOURCE.getText("LICENSE_CORRUPTED_ERROR"));
                }//switch
            }else{
                // Reached when the license file name is null or the resource was not found.
                throw new AtSecurityException(AtCommonResource.MESSAGE_RESOURCE.getText("NO_LICENSE_ERROR"));
            }
        }

        /**
         * Prefixes the name with the resource text for PRODUCT_NAME_TEXT and a single space.
         */
        private String formatProductName(String PRODUCT_NAME) {
            return AtCommonResource.MESSAGE_RESOURCE.getText("PRODUCT_NAME_TEXT") +" "+PRODUCT_NAME;
        }
    }//class

}
