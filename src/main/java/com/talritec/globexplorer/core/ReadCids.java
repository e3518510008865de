/*
 * Collects the first line of each cid file found under the MMC host directories in sysfs and joins
 * those lines into one semicolon-separated string. execute walks /sys/class/mmc_host, then each
 * matching device folder inside each matching host, and reads each cid file that exists. Any
 * exception stops the walk and is only logged.
 */
package com.talritec.globexplorer.core;

import android.text.TextUtils;

import com.talritec.globexplorer.Utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class ReadCids {

    public String execute() {
        List<String> cids = new ArrayList<String>();
        try {
            File[] mmchosts = (new File("/sys/class/mmc_host")).listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    // Matches mmc0 through mmc9 only, so a two-digit host such as mmc10 is
                    // skipped.
                    return name.matches("^mmc[0-9]$");
                }
            });
            
            // listFiles returns null when the path is not a readable directory, and the check then
            // leaves the list empty.
            if(mmchosts != null) {
	            for (File host : mmchosts) {                
	                File[] mmcdevices = host.listFiles(new FilenameFilter() {
	                    public boolean accept(File dir, String name) {
	                        // Device folders are the host name, a colon, then exactly four letters
	                        // or digits, e.g. mmc0:0001.
	                        return name.matches("^mmc[0-9]:[0-9a-zA-Z]{4}$");
	                    }
	                });
	                
	                if(mmcdevices != null) {
	                    for(int index = 0; index < mmcdevices.length; index++) {
	                        File cid = new File(mmcdevices[index].toString() + "/cid");
	                        if(cid.exists()) {
	                            BufferedReader rdr = new BufferedReader(new FileReader(cid));
	                            String line = rdr.readLine();
	                            cids.add(line);
	                        }
	                    }
	                }            
	            }
            }
        } catch (Exception e) {
        	// Lines added before the failure are kept and still joined below.
        	Logger.error("Could not read CIDs!");
        }            
        
        // With lines A and B read, the result is "A;B"; with none, it is an empty string.
        return TextUtils.join(";", cids);
    } 
}
