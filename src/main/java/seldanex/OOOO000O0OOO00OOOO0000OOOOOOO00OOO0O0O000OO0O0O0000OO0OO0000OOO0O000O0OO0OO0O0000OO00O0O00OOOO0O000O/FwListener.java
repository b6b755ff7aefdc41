package seldanex.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import seldanex.ConnectConfig;

/**
 * 在 127.0.0.1:port 上监听 (port 为 0 时取空闲端口), 每个连入的 socket 由 RdpFWProcessor 转到 dstAddress:dstPort
 */
public class FwListener {
    ServerSocket serverSocket;
    Thread thread;

    public FwListener(int port, final String dstAddress, final int dstPort, final ConnectConfig connectConfig, final int maxSpeed) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        thread = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        // 转发服务器地址留空
                        new RdpFWProcessor(null, 0, dstAddress, dstPort, connectConfig, maxSpeed).serve(serverSocket.accept());
                    }
                } catch (IOException e) {
                    // close() 关掉了监听
                }
            }
        }, "fw");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void close() {
        try {
            serverSocket.close();
            // 监听线程退出了端口才真正放开, 之后马上可以再监听
            thread.join();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}
