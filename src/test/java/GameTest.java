/*
 * these tests run real Paper instances over UDP on the loopback address. pair() points a first
 * Paper at a throwaway socket and waits for its first datagram, then starts a second Paper on the
 * first one's ports; single() instead answers from a test socket with a role string. started()
 * must succeed before press() is called, because press() uses the first key listener. waitFor
 * polls conditions, and the lists are read through copy or head.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/*each test runs real Papers on loopback ports, paired with each other
 or with a socket of the test's that speaks their messages */
public class GameTest
{
	/**
	 * waitFor has no limit of its own, so this rule is what turns a condition that is never met
	 * into a failure.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(30);

	@Test
	public void secondPaperBecomesServerAndSnakesStartInTheirCorners() throws Exception
	{
		Paper[] ps = pair();
		assertFalse(ps[0].isServer);
		assertTrue(ps[1].isServer);
		waitFor(() -> ps[0].hs.size() >= 2 && ps[1].hs.size() >= 2);
		assertEquals(Arrays.asList(new Point(46, 35), new Point(45, 35)), copy(ps[0].hs).subList(0, 2));
		assertEquals(Arrays.asList(new Point(2, 2), new Point(3, 2)), copy(ps[1].hs).subList(0, 2));
	}

	@Test
	public void eachSnakeIsMirroredAndKeepsFifteenPoints() throws Exception
	{
		Paper[] ps = pair();
		// the condition waits until ps[0]'s last point has reached x 25 or less, then needs each
		// side's hs to equal the other side's rs.
		waitFor(() -> head(ps[0]).x <= 25 && copy(ps[0].hs).equals(copy(ps[1].rs))
			&& copy(ps[1].hs).equals(copy(ps[0].rs)));
		assertEquals(15, ps[0].hs.size());
		assertEquals(15, ps[1].hs.size());
	}

	@Test
	public void keysTurnTheSnakeButNeverBackwards() throws Exception
	{
		Paper p = single(new DatagramSocket(0), "I am client"); //server, heading right on row 2
		press(p, KeyEvent.VK_LEFT, KeyEvent.VK_K, KeyEvent.VK_RIGHT, KeyEvent.VK_I,
			KeyEvent.VK_L, KeyEvent.VK_DOWN);
		waitFor(() -> turned(p).size() >= 6);
		Point t = turned(p).get(0);
		assertEquals(Arrays.asList(t, new Point(t.x + 1, 3), new Point(t.x + 1, 2),
			new Point(t.x + 2, 2), new Point(t.x + 2, 3), new Point(t.x + 2, 4)), turned(p).subList(0, 6));
	}

	@Test
	public void serverPlacesFourFruitsForBoth() throws Exception
	{
		Paper[] ps = pair();
		waitFor(() -> head(ps[1]).x >= 40);
		press(ps[1], KeyEvent.VK_DOWN);
		waitFor(() -> head(ps[0]).x <= 9);
		press(ps[0], KeyEvent.VK_UP);
		// once ps[0].sb.fr holds four entries, both fruits arrays must match each other and match
		// that list.
		waitFor(() -> ps[0].sb.fr.size() == 4);
		assertEquals(Arrays.asList(ps[1].fruits), Arrays.asList(ps[0].fruits));
		assertEquals(Arrays.asList(ps[1].fruits), ps[0].sb.fr);
	}

	@Test
	public void fruitMakesTheSnakeGrowBySeven() throws Exception
	{
		DatagramSocket peer = new DatagramSocket(0);
		Paper p = single(peer, "I am server"); //client, heading left on row 35
		// four x/y pairs, the first at (30,35) on the client's row ahead of its head; the 22
		// checked below is 15 plus 7.
		send(peer, p, "30 35 0 0 1 0 2 0");
		waitFor(() -> head(p).x <= 10);
		assertEquals(22, p.hs.size());
	}

	@Test
	public void fenceOrSnakeEndsTheGameOnBothSides() throws Exception
	{
		Paper[] ps = pair();
		press(ps[1], KeyEvent.VK_DOWN);
		waitFor(() -> "Game Over".equals(ps[1].whoWon) && "Winner!".equals(ps[0].whoWon));
		// the point before the last is expected on row 37.
		assertEquals(37, copy(ps[1].hs).get(ps[1].hs.size() - 2).y);
		// the heads must not move across 200 ms, so both sides have stopped.
		Thread.sleep(200);
		Point[] heads = {head(ps[0]), head(ps[1])};
		Thread.sleep(200);
		assertEquals(Arrays.asList(heads), Arrays.asList(head(ps[0]), head(ps[1])));

		DatagramSocket peer = new DatagramSocket(0);
		Paper p = single(peer, "I am server"); //client, heading left on row 35
		// a single pair; the snake ends with (41,35) just before its last point.
		send(peer, p, "40 35");
		waitFor(() -> "Game Over".equals(p.whoWon));
		assertEquals(new Point(41, 35), p.hs.get(p.hs.size() - 2));
	}

	/*starts a Paper, then a second one that pairs with it*/
	private static Paper[] pair() throws Exception
	{
		DatagramSocket first = new DatagramSocket(0);
		Paper a = new Paper(freePort(), "localhost", first.getLocalPort());
		// the blocking receive shows a has started; first is closed before b, which takes
		// a.remPort as its own port.
		first.receive(new DatagramPacket(new byte[50], 50)); //a listens now
		first.close();
		Paper b = new Paper(a.remPort, "localhost", a.myPort);
		started(a);
		started(b);
		return new Paper[] {a, b};
	}

	/*starts a Paper whose peer is the test's socket, answering its "I am server"*/
	private static Paper single(DatagramSocket peer, String answer) throws Exception
	{
		Paper p = new Paper(freePort(), "localhost", peer.getLocalPort());
		peer.receive(new DatagramPacket(new byte[50], 50));
		send(peer, p, answer);
		started(p);
		return p;
	}

	private static void started(Paper p) throws InterruptedException
	{
		// press() reads listener index 0, and head() needs a non-empty list.
		waitFor(() -> p.getKeyListeners().length == 1 && !p.hs.isEmpty());
	}

	private static int freePort() throws Exception
	{
		DatagramSocket s = new DatagramSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	private static void send(DatagramSocket s, Paper p, String msg) throws Exception
	{
		// the messages are ASCII, so the char count equals the byte count.
		s.send(new DatagramPacket(msg.getBytes(), msg.length(), InetAddress.getLoopbackAddress(), p.myPort));
	}

	private static void press(Paper p, int... keys)
	{
		for (int key : keys)
		{
			// keyPressed is called directly on the test thread, outside the AWT event queue.
			p.getKeyListeners()[0].keyPressed(new KeyEvent(p, KeyEvent.KEY_PRESSED, 0, 0, key,
				KeyEvent.CHAR_UNDEFINED));
		}
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		while (!done.getAsBoolean())
		{
			Thread.sleep(10);
		}
	}

	private static List<Point> copy(List<Point> points)
	{
		return new ArrayList<Point>(points);
	}

	private static Point head(Paper p)
	{
		List<Point> s = copy(p.hs);
		// on an empty list, get(-1) throws; callers run started() first.
		return s.get(s.size() - 1);
	}

	/*the local snake from its first point off row 2*/
	private static List<Point> turned(Paper p)
	{
		List<Point> s = copy(p.hs);
		for (int i = 0; i < s.size(); i++)
		{
			if (s.get(i).y != 2)
			{
				return s.subList(i, s.size());
			}
		}
		// an empty result while every point is still on row 2 keeps waitFor polling.
		return s.subList(0, 0);
	}
}
