/*
 * Runs a heartbeat for one connection: on timeout it closes the connection with error 9 and,
 * unless a ping still awaits its pong, sends another; checkTimeout throws SocketTimeoutException
 * once exit() reports true.
 */
package app.net.heartbeat;

import java.net.SocketTimeoutException;
import app.net.tasks.PoolTask;
import text.MessageBuilder;
import timeout.TaskBase;

public final class PingTask extends TaskBase {
   public final Connection connection;

   public PingTask(Connection connection) {
      super();
      this.connection = connection;
   }

   public final void checkTimeout() throws SocketTimeoutException {
      if (this.exit()) {
         throw new SocketTimeoutException("timeout");
      }
   }

   @Override
   public final void onTimeout() {
      this.connection.closeWithError(9);
      ConnectionState auth = this.connection.state;
      synchronized(auth) {
         // A ping is already waiting for its pong
         if (auth.pongsReceived < auth.pingsSent) {
            return;
         }
         ++auth.pingsSent;
         // The pong deadline is one second (1,000,000,000 ns) after the ping is counted.
         auth.pongDeadlineNanos = System.nanoTime() + 1000000000L;
      }

      // Scheduled with zero delay after the lock is released, labelled with the connection name
      // plus " ping".
      auth.scheduler.schedule(new PoolTask(2, auth, MessageBuilder.concat(new StringBuilder(),
            auth.name, " ping")), 0L);
   }

}
