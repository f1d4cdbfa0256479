/*
 * Backs a registration form. Setters collect the fields, process() validates them against regDB
 * and creates the user, and getError turns the outcome into a message. error_status holds -1
 * before any outcome, 0 to 6 as an index into ERROR_MESSAGES, or -2 after a user was created.
 * justcamein keeps the initial prompt showing until setregister receives a non-null value.
 */
package search;

public class Register extends Error {
    private regDB DB;
    private String name;
    private String login;
    private String pass;
    private String email;
    private String rpass;
    
    private static final String[] ERROR_MESSAGES={
        "please choose another login", // 0
        "the password is wrong or empty", // 1
        "please verify your email, it is empty or wrong", // 2
        "please enter your name", // 3
        "please enter the login", //4
        "please verify your passwords, they are empty or not equal", //5
        "the user with this email has already been registered"//6
    };
    private int error_status=-1;
    private boolean justcamein=true;
    public Register(){
        DB= new regDB();
    } 
    public void reset(){
        name =null;
        login =null;
        pass =null;
        email=null;
        rpass=null;
        error_status=-1;
        justcamein=true;
    }
    /**
     * Checks run in a fixed order: name, login, email, passwords, then whether the login is taken.
     * Only the first failure is recorded. A user is created only when error_status is still -1, so
     * a code left from an earlier call blocks creation until reset() runs. The connection stays
     * open across both the checks and the insert.
     */
    public void process(){
        DB.OpenConnect();
        if(name ==null){
            error_status=3;
        } else if(login ==null){
            error_status=4;
        } else if (email==null){
            error_status=2;
        } else if (pass==null||rpass== null||!pass.equals(rpass)){
            error_status=5;
        } else{
            if(DB.isLogin(login))
                error_status=0;
        }
        if(error_status==-1){
            User user=new User (login, email, pass, name);
            DB.createUser(user);
            error_status=-2;
        }
        DB.CloseConnect();
    }
    public boolean isError(){
        if(error_status>=0) return true;
        return false;
    }
    public boolean isSuccess(){
        if(error_status<-1) return true;
        return false;
    }
    public String getError(){
        if(justcamein) return "please fill all the fields and press the button "+'"'+"register"+'"'+" to register";
        if(error_status>=0&&error_status<ERROR_MESSAGES.length) return ERROR_MESSAGES[error_status];
        if(error_status==-2) return "You have been registered!";
        return "";
    }
    public void setname(String x){
        name=x;
    }
    public void setregister(String x){
        if(x!=null) justcamein=false;
    }
    public String getname(){
        if(name!=null) return name;
        else return "";
    }
    /**
     * The login is stored lower-cased, so x must not be null.
     */
    public void setlogin(String x){
        login=x.toLowerCase();
    }
    public String getlogin(){
        if(login!=null) return login;
        else return "";
    }
    public void setpass1(String x){
        pass=x;
    }
    public void setpass2(String x){
        rpass=x;
    }
    public void setemail(String x){
        email=x;
    }
    public String getemail(){
        if(email!=null) return email;
        else return "";
    }
}
