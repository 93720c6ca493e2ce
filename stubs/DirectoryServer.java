// Stand-in for the directory server at default_start_url, on the JDK's HTTP server at 127.0.0.1:
// GET answers with the JSON document in the file named at start, PUT replaces that file with the
// body and answers with what it stored. Start: java stubs/DirectoryServer.java 8080 stubs/directory.json
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class DirectoryServer{
  private final HttpServer server;
  public DirectoryServer(int port,Path file)throws IOException{
    server=HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),port),0);
    server.createContext("/",exchange->{
      final String method=exchange.getRequestMethod();
      if(!"GET".equals(method)&&!"PUT".equals(method)){
        exchange.sendResponseHeaders(405,-1);
        exchange.close();
        return;
      }
      final byte[] body;
      synchronized(this){
        if("PUT".equals(method))Files.write(file,exchange.getRequestBody().readAllBytes());
        body=Files.readAllBytes(file);
      }
      exchange.getResponseHeaders().set("Content-Type","application/json");
      exchange.sendResponseHeaders(200,body.length);
      try(OutputStream out=exchange.getResponseBody()){out.write(body);}
    });
    server.start();
  }
  public void stop(){server.stop(0);}
  public static void main(String[] args)throws IOException{
    new DirectoryServer(Integer.parseInt(args[0]),Path.of(args[1]));
  }
}
