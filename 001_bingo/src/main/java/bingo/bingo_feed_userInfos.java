/*
 * Holds the database login and location in static fields shared by the whole program, set through
 * the setters and read back through the getters. getDatenVorhanden reports whether all four values
 * are present and non-empty, and getDBVerbindung builds an Oracle thin JDBC URL from the host and
 * the service name.
 */
package bingo;

public class bingo_feed_userInfos {
    
    
    
    /** Creates a new instance of bingo_feed_userInfos */
    public bingo_feed_userInfos() {
    }
    
    public static void setUsername(String eingabe){
        username = eingabe;
    }
    
    public static void setPasswort(String eingabe){
        passwort = eingabe;
    }
    
    public static void setHost(String eingabe){
        host = eingabe;
    }
    
    public static void setServicename(String eingabe){
        servicename = eingabe;
    }
    
    public static boolean getDatenVorhanden(){
        
        if((username != null) && (passwort != null)&& (host != null)&& (servicename != null)
        && (username.length() != 0) && (passwort.length() != 0) && (host.length() != 0) && (servicename.length() != 0)){
            return true;
        }else{
            return false;
        }
        
        
    }
    
    public static String getDBVerbindung(){
        
        // Port 1521 and a dedicated server are fixed. A host or service name that was never set
        // appears in the URL as the text "null".
        String oeffnen = "jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=";
        oeffnen += host;
        oeffnen += ")(PORT=1521)))(CONNECT_DATA=(SERVICE_NAME=";
        oeffnen += servicename;
        oeffnen += ")(SERVER=dedicated)))";
        
        return oeffnen;
        
        
    }
    
    public static String getUsername(){
        return username;
    }
    
    public static String getPasswort(){
        return passwort;
    }
    
    
    private static String username;
    private static String passwort;
    private static String host;
    private static String servicename;
    
    
    
}
