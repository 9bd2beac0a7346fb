package com.dradara.util.platforms;

import com.dradara.licensing.ExpirableKeyHandler;
import com.dradara.util.platforms.windows.computeridentification.ComputerIdentification;
import com.dradara.util.platforms.windows.registryhandler.RegistryHandler;

import java.io.File;
import java.util.StringTokenizer;

 public class ExpirableKeyHandlerWinXP extends ExpirableKeyHandler {

    /**
     * Shared by all callers and created on the first getInstance call. The constructor is private,
     * so this is the only instance.
     */
    private static ExpirableKeyHandlerWinXP instance = null;
    /**
     * Zero means not yet computed. Only getCurrentTime triggers the scan, and only while this is
     * zero, so the first result is kept for the life of the class.
     */
    private static long expiryTime = 0;
    private String newestFilePath = "";
    private long newestFileTime = 0;


    public static ExpirableKeyHandlerWinXP getInstance(){
        if(instance == null){
            instance = new ExpirableKeyHandlerWinXP();
        }
        return instance;
    }


    private ExpirableKeyHandlerWinXP(){}


    @Override
    public boolean checkLicenseKey(String licenseKey){
        return ComputerIdentification.checkLicenseKey(licenseKey);
    }

    @Override
    public void updateLastUsed(String licenseKey){
        ComputerIdentification.addToExpiriedLicKeyList(licenseKey);
    }

    
    @Override
    public synchronized long getCurrentTime(){
        if(expiryTime == 0){
            refreshExpiryTime();
        }
        return expiryTime;
    }

    /**
     * refreshes the value of expiryTime by scanning the system32 directory for the newest file
     */
    private void refreshExpiryTime(){
        
        long time = 0;
        
        // get the system32 dir for windows
        // read the windows dir(system dir) path from registry
        String subKey = "SYSTEM\\CurrentControlSet\\Control\\Windows", 
               systemRoot = "SystemDirectory";
        String systemPath = (String)RegistryHandler.readFromRootMachineRegistry(subKey, systemRoot, null);
        
        if(systemPath != null){
            // parse the path for variables such as "%ROOT%"
            boolean envVariable;
            // StringTokenizer drops empty tokens, so a leading '%' yields no empty first token.
            // The starting flag says whether tokens begin on a variable name, and the flag then
            // alternates. For example, "%SystemRoot%\system32" gives the variable "SystemRoot"
            // followed by the literal "\system32".
            if(systemPath.charAt(0) == '%') {
                envVariable = true;// when true take every second token variable
            }
            else {
                envVariable = false;
            }
            StringTokenizer tokenizer = new StringTokenizer(systemPath, "%");
            systemPath = "";
            while(tokenizer.hasMoreTokens()){
                String temp = tokenizer.nextToken();
                if(envVariable == true){
                    // variable found
                    // get the variable properties
                    temp = ComputerIdentification.getEnvVariable(temp);
                }
                systemPath += temp;
                envVariable = !envVariable; // invert the variable
            }

            // now find the newest file inside the system32 dir and number
            newestFileTime = 0;
            time = scanNewestFileTime(systemPath);
            // The result never falls behind the system clock. A file dated in the future raises it
            // above the clock.
            if(time < System.currentTimeMillis()){
                time = System.currentTimeMillis();
            }
        }
        // Reached when the registry value can't be read. The plain clock is used then.
        if(time == 0){
            time = System.currentTimeMillis();
        }
        expiryTime = time;
    }


    /**
     * Scans all the directories and finds the newest file  and stores the maximum modification time in newestFileTime
     * @return the newest modification time found so far
     */
    private long scanNewestFileTime(String path){
        File system32Dir = new File(path);
        if(system32Dir.isDirectory()){
            File[] files = system32Dir.listFiles();
            if(files != null){
                for(int i=0; i < files.length; i++){
                    if(files[i].isDirectory()) {// if directory then scan them
                        // depth first recursive traversal scheme
                        long dirTime = scanNewestFileTime(files[i].getPath());
                        if(newestFileTime < dirTime){
                            newestFileTime = dirTime;
                        }
                        continue;
                    }

                    if(newestFileTime < files[i].lastModified()){
                        newestFileTime = files[i].lastModified();
                        newestFilePath = files[i].getPath();
                    }
                }
            }
        }
        return newestFileTime;
    }

}
