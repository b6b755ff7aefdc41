package seldanex.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O;

import sockslib.client.Socks5;
import sockslib.client.SocksProxy;
import sockslib.client.SocksSocket;

import proxy.http.client.SocketFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.model.ProxyConfig;
import seldanex.Tools;

/**
 * Relays one accepted client socket to dstAddress:dstPort, either through the forwarding server or
 * through a configured SOCKS5/HTTP proxy, with an optional per-direction rate limit.
 */
public class RdpFWProcessor {
    InputStream clientInput = null;
    OutputStream clientOutput = null;

    InputStream dstInput = null;
    OutputStream dstOutput = null;

    String fwServerAddress;
    int fwServerPort;
    String dstAddress;
    int dstPort;
    boolean closed = false;
    ConnectConfig connectConfig;
    int maxSpeed;

    RdpFWProcessor(String fwServerAddress,int fwServerPort,String dstAddress,int dstPort,ConnectConfig connectConfig,int maxSpeed){
        this.maxSpeed = maxSpeed;
        this.fwServerAddress = fwServerAddress;
        this.fwServerPort = fwServerPort;
        this.dstAddress = dstAddress;
        this.dstPort = dstPort;
        this.connectConfig = connectConfig;
    }
    /**
     * Returns once both pump tasks are queued; the relay itself runs on App.executor, one task per
     * direction.
     */
    void serve(Socket socket){
        try {
            clientInput = socket.getInputStream();
            clientOutput = socket.getOutputStream();
            //连接目标服务器，通过转发服务器或代理连接
            if (connectConfig == null){
                FwSocket fwSocket = FwTools.connect(fwServerAddress, fwServerPort, dstAddress, dstPort, maxSpeed);
                dstInput = fwSocket.getInputStream();
                dstOutput = fwSocket.getOutputStream();
            } else if (connectConfig.getProxyId() != 0){
                Socket dstSocket = null;
                ProxyConfig proxyConfig = App.getInstance().getConfig().getProxyConfig(connectConfig.getProxyId());
                if (proxyConfig.getType() == ProxyConfig.TYPE_SOCKS5){
                    SocksProxy proxy = null;
                    // Credentials are sent only when both username and password are non-empty.
                    if (!Tools.isEmpty(proxyConfig.getUsername()) && !Tools.isEmpty(proxyConfig.getPassword())){
                        proxy = new Socks5(new InetSocketAddress(proxyConfig.getHost(), proxyConfig.getPort()), proxyConfig.getUsername(), proxyConfig.getPassword());
                    } else {
                        proxy = new Socks5(new InetSocketAddress(proxyConfig.getHost(), proxyConfig.getPort()));
                    }
                    dstSocket = new SocksSocket(proxy, new InetSocketAddress(dstAddress, dstPort));
                } else if (proxyConfig.getType() == ProxyConfig.TYPE_HTTP){
                    dstSocket = SocketFactory.createSocket(dstAddress, dstPort, proxyConfig.getHost(), proxyConfig.getPort(), proxyConfig.getUsername(), proxyConfig.getPassword());
                }
                dstInput = new DataInputStream(dstSocket.getInputStream());
                dstOutput = new DataOutputStream(dstSocket.getOutputStream());
            } else if (connectConfig.isUseFwServer()){
                FwSocket fwSocket = FwTools.connect(fwServerAddress, fwServerPort, dstAddress, dstPort, maxSpeed);
                dstInput = fwSocket.getInputStream();
                dstOutput = fwSocket.getOutputStream();
            }
            App.executor.execute(new Runnable() {
                @Override
                public void run() {
                    byte[] data = new byte[64*1024];
                    int length = 0;
                    try {
                        // read returns -1 at end of stream, which ends this direction; it never
                        // returns 0 here because the buffer is never empty.
                        while((length = clientInput.read(data)) > 0){
                            // 限速：按 maxSpeed 计算本次写入应耗费的时间
                            long needTime = maxSpeed > 0 ? 1000 * length / maxSpeed : 0;
                            long startTime = System.currentTimeMillis();
                            dstOutput.write(data, 0, length);
                            long usedTime = System.currentTimeMillis() - startTime;
                            // Only the part of the budget the write did not already use is slept,
                            // so slow writes are not counted twice.
                            if (maxSpeed > 0 && usedTime < needTime){
                                try {
                                    Thread.sleep(needTime - usedTime);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (IOException s5ex) {
                    } finally {
                        // Closing every stream makes the opposite task's blocking read fail, so
                        // both directions stop together.
                        close();
                    }
                }
            });
            App.executor.execute(new Runnable() {
                @Override
                public void run() {
                    byte[] data = new byte[64*1024];
                    int length = 0;
                    try {
                        while((length = dstInput.read(data)) > 0){
                            // maxSpeed is in bytes per second, so a 65536-byte read at maxSpeed
                            // 131072 gives 500 ms. The product 1000 * 65536 still fits in an int,
                            // and division truncates.
                            long needTime = maxSpeed > 0 ? 1000 * length / maxSpeed : 0;
                            long startTime = System.currentTimeMillis();
                            clientOutput.write(data, 0, length);
                            long usedTime = System.currentTimeMillis() - startTime;
                            if (maxSpeed > 0 && usedTime < needTime){
                                try {
                                    Thread.sleep(needTime - usedTime);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (IOException s5ex) {
                    } finally {
                        close();
                    }
                }
            });
        } catch (Exception e) {
            // A connect or proxy failure still releases the client's streams.
            e.printStackTrace();
            close();
        }
    }

    void close(){
        // close is reached from both pump tasks and the setup failure path, so calls after the
        // first do nothing.
        if (closed) return;
        closed = true;
        if (clientInput != null){
            try {
                clientInput.close();
            } catch (IOException e){
                e.printStackTrace();
            }
        }
        if (clientOutput != null){
            try {
                clientOutput.close();
            } catch (IOException e){
                e.printStackTrace();
            }
        }
        if (dstInput != null){
            try {
                dstInput.close();
            } catch (IOException e){
                e.printStackTrace();
            }
        }
        if (dstOutput != null){
            try {
                dstOutput.close();
            } catch (IOException e){
                e.printStackTrace();
            }
        }
    }
}
