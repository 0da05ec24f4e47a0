/*
 * Appends log records as HTML tables to calendar.log under /sdcard/calendar and prints to standard
 * output. DO_LOGGING gates file writes and DO_SOP gates console prints. Each write call opens the
 * file, seeks to its end, writes one UTF-8 record and closes it, so no handle is kept between
 * calls. Error records color their cells red, and the exception variant adds the message and every
 * stack frame. THREAD_ERRORS routes uncaught thread exceptions into error.
 */
package com.alrenix.util;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Date;

public class Log{
    public static boolean DO_LOGGING = true, DO_SOP = true;

    /** Logs what a worker thread throws, which would otherwise end the process. */
    public static final Thread.UncaughtExceptionHandler THREAD_ERRORS = new Thread.UncaughtExceptionHandler() {
        public void uncaughtException(Thread thread, Throwable e) {
            // Only String.valueOf of the throwable, its class and message, is recorded; the thread
            // and the stack trace are dropped.
            error("Worker thread", String.valueOf(e));
        }
    };
    
    public static void debug(String title, String mesg){
       RandomAccessFile writer = null;
       File logDir;
       File logFile;
       
        try{
        	// The paths are built before the DO_LOGGING check, but nothing touches the disk unless
        	// logging is on.
        	logDir = new File("/sdcard/calendar");
    		logFile = new File(logDir, "calendar.log");

            if(DO_LOGGING){
            	if (!logDir.exists()) logDir.mkdirs();
            	
            	if(!logFile.exists()) logFile.createNewFile();
            	
            	writer = new RandomAccessFile(logFile, "rw");
            	// RandomAccessFile in "rw" mode does not append by itself, so seeking to the
            	// current length puts the record after existing ones instead of overwriting from
            	// offset 0.
            	writer.seek(logFile.length());
            	// Each record is a standalone one-row table followed by a newline, so the file
            	// grows as a sequence of tables.
            	writer.write(("<TABLE style=\"width:100%;border=1px\" cellpadding=2 cellspacing=2 border=1>" +
        	       		"<TR><TD style=\"width:30%\">"+new Date()+"</TD>" +
        	       				"<TD style=\"width:20%\">"+title+"</TD>" +
        	       						"<TD style=\"width:50%\">"+mesg+"</TD>" +
        	       								"<TR></TABLE>\n").getBytes("UTF-8"));
            }
           }catch (Exception e){
        	   // Unlike the error variants, debug prints the stack trace of a logging failure
        	   // instead of discarding it.
        	   e.printStackTrace();
           }finally {
        	   // Closing in finally releases the file even when the write fails; a failed close is
        	   // swallowed.
        	   try { if(writer != null) writer.close(); } catch(Exception e){}
           }
    }
    
    public static void error(String title, String mesg) {
    	RandomAccessFile writer = null;
      File logDir;
      File logFile;
       
        try{
        	logDir = new File("/sdcard/calendar");
      		logFile = new File(logDir, "calendar.log");
      		
            if(DO_LOGGING){
            	if (!logDir.exists()) logDir.mkdirs();
            	
            	if(!logFile.exists()) logFile.createNewFile();
            	
            	writer = new RandomAccessFile(logFile, "rw");
            	writer.seek(logFile.length());
            	writer.write(("<TABLE style=\"width:100%;border=1px\" cellpadding=2 cellspacing=2 border=1>" +
            	       		"<TR><TD style=\"width:30%; color:#FF0000\">"+new Date()+"</TD>" +
            	       				"<TD style=\"width:20%; color:#FF0000\">"+title+"</TD>" +
            	       						"<TD style=\"width:50%; color:#FF0000\">"+mesg+"</TD>" +
            	       								"<TR></TABLE>\n").getBytes("UTF-8"));
            }
           }catch (Exception e){
        	   // failures while logging are ignored
           }finally {
        	   try { if(writer != null) writer.close(); } catch(Exception e){}
           }
    }
    
    public static void error(String title, Exception mException) {
    	RandomAccessFile writer = null;
      File logDir;
      File logFile;
      // mesg starts empty and is replaced by the built record only when logging is on.
      String mesg = new String();
      
        try{
        	logDir = new File("/sdcard/calendar");
      		logFile = new File(logDir, "calendar.log");
      		
            if(DO_LOGGING){
            	if (!logDir.exists()) logDir.mkdirs();
            	
            	if(!logFile.exists()) logFile.createNewFile();
            	
            	writer = new RandomAccessFile(logFile, "rw");
            	writer.seek(logFile.length());
            	
            	StackTraceElement[] str = mException.getStackTrace();   
            	mesg = "<TABLE style=\"width:100%;border=1px\" cellpadding=2 cellspacing=2 border=1>" +
        	       		"<TR><TD style=\"width:30%; color:#FF0000\">"+new Date()+"</TD>" +
        	       				"<TD style=\"width:20%; color:#FF0000\">"+title+"</TD>" +
        	       						"<TD style=\"width:50%; color:#FF0000\">"+mException.getMessage()+"<BR/>";
            	
            	// Frames are listed in stack order, innermost call first, one line each as
            	// class.method (file : line).
            	for(int i=0;i < str.length;i++) { 
            		mesg += str[i].getClassName()+"."+str[i].getMethodName()+" ("+str[i].getFileName()+" : "+str[i].getLineNumber()+") <BR/>";
            	}
            	
            	mesg += "</TD><TR></TABLE><BR/><BR/>";
            	
            	writer.write(mesg.getBytes("UTF-8"));
            }
           }catch (Exception e){
        	   // failures while logging are ignored
           }finally {
        	   try { if(writer != null) writer.close(); } catch(Exception e){}
           }
    }
    
    
    public static void print(String title, String mesg){
    	// Console output ignores DO_LOGGING and depends only on DO_SOP.
    	if(DO_SOP) System.out.println(title+" :: "+mesg);
    }
    
    public static void print(Exception e){
    	if(DO_SOP) e.printStackTrace();
    }
}
