/*
 * Closes JDBC connections on a background thread once their timeout runs out. addTask wraps a
 * connection and a timeout in milliseconds in a TimeoutDelayed and puts it in a DelayQueue. run
 * blocks in take, which hands back an entry only after its delay reaches zero. It then closes that
 * connection if it is still open and prints its SQL. removeTask builds a new entry and relies on
 * equals, which matches on connection id, to drop the pending one.
 */
package com.garsanix.db.impl;

import com.garsanix.db.JdbcConnection;

import java.sql.SQLException;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class TimeoutThread extends Thread {
	public class TimeoutDelayed implements Delayed {
		private JdbcConnection request;
		private long now;
		private long timeout;

		public TimeoutDelayed(JdbcConnection request, long timeout) {
			this.request = request;
			this.timeout = timeout;
			this.now = System.currentTimeMillis() - MILL_ORIGIN;
		}

		public void doTimeout() {
			try {
				if (!request.getConn().isClosed()) {
					System.out.println("超时:" + request.getSqls());
					request.close();
				}
			} catch (SQLException e) {

				e.printStackTrace();
			}
			
		}

		public long getDelay(TimeUnit unit) {
			long currNow = (System.currentTimeMillis() - MILL_ORIGIN);
			// Deadline minus elapsed time: an entry created at 1000 with timeout 3000 gives 1500
			// ms when called at 2500, converted to the requested unit; zero or less lets take
			// return it.
			return unit.convert(((this.now + this.timeout) - currNow), TimeUnit.MILLISECONDS);
		}

		public int compareTo(Delayed other) {
			if (other == this)
				return 0;
			if (other instanceof TimeoutDelayed) {
				TimeoutDelayed x = (TimeoutDelayed) other;
				long diff = (this.now + this.timeout) - (x.now + x.timeout);
				return (diff < 0) ? -1 : ((diff > 0) ? 1 : ((this.now > x.now) ? 1 : -1));
			}
			long d = (getDelay(TimeUnit.MILLISECONDS) - other.getDelay(TimeUnit.MILLISECONDS));
			return (d == 0) ? 0 : ((d < 0) ? -1 : 1);
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof TimeoutDelayed) {
				TimeoutDelayed tmp = (TimeoutDelayed) obj; 
				if (tmp.request.getConnid() == this.request.getConnid()) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}

	private static final long MILL_ORIGIN = System.currentTimeMillis();
	private volatile DelayQueue<TimeoutDelayed> queue = new DelayQueue<TimeoutDelayed>();

	@Override
	public void run() {
		// Interrupting this thread ends the loop.
		while (true) {
			try {
				queue.take().doTimeout();
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void addTask(JdbcConnection request, long timeout) {
		queue.put(new TimeoutDelayed(request, timeout));
	}

	public void removeTask(JdbcConnection request, long timeout) {
		queue.remove(new TimeoutDelayed(request, timeout));
	}
}
