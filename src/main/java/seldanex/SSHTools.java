package seldanex;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Runs single commands over an already-open JSch session, with one exec channel per call.
 */
public class SSHTools {

	/**
	 * Returns stdout with every line ended by "\n". Gives null if the session is not connected or
	 * anything fails, and "" if the new channel is already closed. Stderr is not collected.
	 */
	public  static String runCommand(Session connection,String command) {
		String result=null;
		JSch jsch =new JSch();
		try{
			if(!connection.isConnected()) {
				return result;
			}
			 	ChannelExec channel =(ChannelExec) connection.openChannel("exec");
				channel.setEnv("LANG", "en_US.UTF-8");

		        
		        channel.setInputStream(null);
				channel.setCommand(command);
				// The stream is taken before connect() so output from the moment the command
				// starts is kept.
				BufferedReader input = new BufferedReader(new InputStreamReader(channel.getInputStream()));
				if(!channel.isClosed()) {
					try {
					channel.connect();
					String line="";
					StringBuffer sb=new StringBuffer();;
					// readLine drops line terminators, so "a\r\nb" comes back as "a\nb\n".
					while ((line = input.readLine()) != null) {
					 	sb.append(line+"\n");
					}
					int returnCode=0;
					if(channel.isClosed()){
						returnCode=channel.getExitStatus();
					}
					result= sb.toString();
					} finally {
						input.close();
						channel.disconnect();
					}
				}else {
					return "";
				} 
		}	catch (Exception e) {
			// Any failure, even in opening the channel, yields null after a 100 ms pause.
			result=null;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				
			}
		}		
		return result;
	}
	/**
	 * Collects stdout and stderr separately. Returns null when not connected, when the channel is
	 * already closed, or on any failure.
	 */
	static public ExecResult runCommandWithErrors(Session connection, String command) {
		String result=null;
		JSch jsch =new JSch();
		ExecResult execResult=null;
		try{
			if(!connection.isConnected()) {
				return execResult;
			}
			 	ChannelExec channel =(ChannelExec) connection.openChannel("exec");
				channel.setEnv("LANG", "en_US.UTF-8");
		        
		        
		        channel.setInputStream(null);
				
				channel.setCommand(command);
				BufferedReader input = new BufferedReader(new InputStreamReader(channel.getInputStream()));
				BufferedReader errorInput = new BufferedReader(new InputStreamReader(channel.getErrStream()));
				if(!channel.isClosed()) {
					channel.connect();
					ArrayList<Callable<String>> list=new ArrayList<>();
					StringBuffer  sb=new StringBuffer();
					// Each buffer is filled by one task only and read after invokeAll returns,
					// once both streams have ended.
					list.add(new Callable() {
	
						public  String readOutput() throws Exception {
							String line="";						
							while ((line = input.readLine()) != null) {
							 	sb.append(line+"\n");
							}
							return null;
						}
						@Override
						public Object call() throws Exception {
							return readOutput();
						}});
					StringBuffer sbError=new StringBuffer();
					list.add(new Callable() {
	
						 
						public  String readError() throws Exception {
							String line="";						
							while ((line = errorInput.readLine()) != null) {
								sbError.append(line+"\n");
							}
							return null;
						}
						@Override
						public Object call() throws Exception {
							return readError();
						}});	
					
					// read stdout and stderr concurrently so neither stream blocks the other
					List<Future<String>> futures = App.executor.invokeAll(list);
					 
					
		 
					 
					input.close();
					errorInput.close();
					int returnCode=0;
					if(channel.isClosed()){
						returnCode=channel.getExitStatus();
					}
					channel.disconnect();
					for (Future<String> f : futures) {
						f.get();
					}
					execResult=new  ExecResult(sb.toString(),sbError.toString());
				}else {
					return null;
				} 
		}	catch (Exception e) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				
			}
		}		
		return execResult;
	}

}
