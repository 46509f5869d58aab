/*
 * Parses /proc/self/status into a ProcStatus holding VmSize, VmRSS and the thread count, through
 * one shared instance. Each refresh moves the last result into previous and fills a new ProcStatus
 * line by line. Only lines starting with those three keys are matched against their regex.
 * getCurrent returns the latest result and is null before the first refresh, so callers such as
 * ThreadCountChecker refresh right before reading it.
 */
package com.aliyun.emas.apm.mem.monitor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 读取所有的proc status
 */
public class ProcStatusReader {



    private ProcStatus previous;

    private ProcStatus current;


    /**
     * read proc/status
     * Name:   cat
     Umask:  0022
     State:  R (running)
     Tgid:   2771
     Ngid:   0
     Pid:    2771
     PPid:   2598
     TracerPid:      0
     Uid:    1000    1000    1000    1000
     Gid:    1000    1000    1000    1000
     FDSize: 256
     Groups: 1000
     VmPeak:     6668 kB
     VmSize:     6668 kB
     VmLck:         0 kB
     VmPin:         0 kB
     VmHWM:       608 kB
     VmRSS:       608 kB
     VmData:      408 kB
     VmStk:       136 kB
     VmExe:        28 kB
     VmLib:      1648 kB
     Threads:        1
     SigQ:   1/14474
     SigPnd: 0000000000000000
     ShdPnd: 0000000000000000
     SigBlk: 0000000000000000
     SigIgn: 0000000000000000
     SigCgt: 0000000000000000
     CapInh: 0000000000000000
     CapPrm: 0000000000000000
     CapEff: 0000000000000000
     CapBnd: 0000000000000000
     CapAmb: 0000000000000000
     Seccomp:        0
     Cpus_allowed:   f
     Cpus_allowed_list:      0-3
     Mems_allowed:   00000000,00000001
     Mems_allowed_list:      0
     voluntary_ctxt_switches:        1
     nonvoluntary_ctxt_switches:     0
     */
    public void refresh(){
        String statusFile = "/proc/self/status";
        // previous is shifted before the read, so it holds the prior refresh even if this read
        // fails.
        previous = current;
        // A new object is filled on each refresh; the setter for a key is never called if its line
        // isn't found.
        current = new ProcStatus();
        // try-with-resources closes the reader. An IOException ends the parsing and leaves current
        // with only the fields set before the failure.
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(statusFile))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.startsWith("VmSize")) {
                    Matcher matcher = vmSizePattern.matcher(line);
                    // find locates the number inside the line. For example, "VmRSS:       608 kB"
                    // yields group 1 = "608", which is stored as the kB figure read.
                    if(matcher.find()){
                        String vmSizeStr = matcher.group(1);
                        current.setVmSize(parseValue(vmSizeStr));
                    }
                }else if(line.startsWith("VmRSS")){
                    Matcher matcher = vmRssPattern.matcher(line);
                    if(matcher.find()){
                        String vmRssStr = matcher.group(1);
                        current.setVmRss(parseValue(vmRssStr));
                    }
                } else if(line.startsWith("Threads")){
                    Matcher matcher = threadsPattern.matcher(line);
                    if(matcher.find()){
                        String threadsStr = matcher.group(1);
                        current.setThreads(parseValue(threadsStr));
                    }
                }
            }
        }catch (IOException e){

        }

    }

    private ProcStatusReader(){

    }

    /**
     * Returns 0 when the text can't be parsed as an int, for example a run of digits beyond the
     * int range.
     */
    private int parseValue(String value){
        int valueInt = 0;
        try{
            valueInt = Integer.parseInt(value);
        }catch (NumberFormatException e){

        }
        return valueInt;
    }

    /**
     * Each pattern captures the first run of digits after its key. The two memory patterns require
     * the kB unit; the Threads pattern needs none.
     */
    private final Pattern vmSizePattern = Pattern.compile("VmSize:\\s*(\\d+)\\s*kB");

    private final Pattern vmRssPattern  = Pattern.compile("VmRSS:\\s*(\\d+)\\s*kB");

    private final Pattern threadsPattern = Pattern.compile("Threads:\\s*(\\d+)\\s*");

    public static ProcStatusReader getInstance() {
        return SingletonHolder.getInstance();
    }

    public ProcStatus getCurrent() {
        return current;
    }


    /**
     * The holder creates the instance once, when getInstance first touches the class, through JVM
     * class initialization.
     */
    public static abstract class SingletonHolder {
        private final static ProcStatusReader instance = new ProcStatusReader();

        public static ProcStatusReader getInstance() {
            return instance;
        }
    }
}
