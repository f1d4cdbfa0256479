/*
 * Holds one account's ID, login, email, name and password hash, and uses the inherited error flag
 * to mark an incomplete account. Once that flag is set, every getter returns null, or 0 for the
 * long ID. The five-argument constructor takes a hash already in stored form, as regDB reads it
 * back, while the four-argument one hashes a plain password through hashPass. isPass re-hashes a
 * candidate with the salt and iteration count parsed from the stored string, then compares the two
 * strings.
 */
package search;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class User extends Error {
    private Long userID;
    private String login;
    private String email;
    private String pass;
    private String passCode;
    private String name;

    public User(long _userID, String _login, String _email, String _pass,
                String _name)
    {
	// A zero ID counts as missing, so a row read back with ID 0 yields an errored User.
	if (_userID == 0 || _login == null || _email == null ||
	    _pass == null || _name == null)
	{
	    set_error_status();
	}
	else{
	    userID = new Long(_userID);
	    login = _login;
	    email = _email;
	    // _pass is kept unchanged as passCode, so it must already be in the iterations:salt:hash
	    // form that isPass parses.
	    passCode = _pass;
	    name = _name;
	}
    }

    public User(String _login, String _email, String _pass, String _name) {
    	if( _login == null || _email == null || _pass == null  ||
	    _name == null)
	{
	    set_error_status();
	}
	else
	{
	    userID = new Long(getNewID());
	    login = _login;
	    email = _email;
	    pass = _pass;
	    passCode = hashPass(pass, null);
	    name = _name;
	}
    }

    public Long getID() {
	if(get_error_status()){
	    return null;
	}
	return userID;
    }

    public long getID_long_value() {
	if(get_error_status()){
	    return 0;
	}
	return userID;
    }

    public String getEmail() {
	if(get_error_status()){
	    return null;
	}
	return email;
    }

    public String getName() {
	if(get_error_status()){
	    return null;
	}
	return name;
    }

    public String getLogin() {
	if(get_error_status()){
	    return null;
	}
	return login;
    }

    public String getPass() {
	if(get_error_status()){
	    return null;
	}
	return passCode;
    }

    /**
     * The password's salted PBKDF2 hash as "iterations:salt:hash" (Base64), with the salt and
     * iterations of the stored hash, or new ones when stored is null; null if it can't be made.
     */
    public static String hashPass(String _pass, String stored) {
	try {
	    // Reusing the stored string's iterations and salt makes the same password give the
	    // identical string: stored 100000:S:H yields 100000:S:H again for the right password.
	    String[] parts = (stored == null) ? null : stored.split(":");
	    int iterations = (parts == null) ? 100000 : Integer.parseInt(parts[0]);
	    byte[] salt = new byte[16];
	    if (parts == null) new SecureRandom().nextBytes(salt);
	    else salt = Base64.getDecoder().decode(parts[1]);
	    PBEKeySpec spec = new PBEKeySpec(_pass.toCharArray(), salt, iterations, 256);
	    byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
	    return iterations + ":" + Base64.getEncoder().encodeToString(salt) + ":"
		+ Base64.getEncoder().encodeToString(hash);
	}
	catch (Exception e) {
	    return null;
	}
    }

    /**
     * True if _pass hashes to this user's stored password hash.
     */
    public boolean isPass(String _pass) {
	String hash = (_pass == null || get_error_status()) ? null : hashPass(_pass, passCode);
	// MessageDigest.isEqual compares the whole byte arrays, however early they first differ.
	return hash != null && MessageDigest.isEqual(hash.getBytes(), passCode.getBytes());
    }

}
