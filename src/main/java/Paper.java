import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JPanel;

/**
 * Panel that draws both snakes and the fruits and exchanges moves with the peer over UDP. A
 * background thread receives the peer's messages.
 */
class Paper extends JPanel implements Runnable
{
	public List<Point> hs = Collections.synchronizedList(new LinkedList<Point>()); //local snake points
	public List<Point> rs = Collections.synchronizedList(new LinkedList<Point>()); //remote snake points
	public Point[] fruits = new Point[4]; //fruit array
	public Point[] oldFruits = null; //old fruits, cleared when repainting
	public int myPort = 0; //my port number
	public String remHost = null; //remote host
	public int remPort = 0; //remote port
	public DatagramSocket socket = null; //socket to send packages
	public SnakeBuilder sb = null; //SnakeBuilder instance
	public Point hsErasePoint = null;
	public Point rsErasePoint = null;
	private InetAddress address = null; 
	public  boolean isServer = false; //check if we are the server
	public boolean newFruits = false;
	public String whoWon = null; //winner or game over text

	private Color [] col = new Color [] //fruit colors
	{Color.pink,Color.orange,Color.green,Color.yellow};


	public Paper(int myPort, String remHost, int remPort)
	{
		/*-----Init-----*/
		this.myPort = myPort; 
		this.remHost = remHost;
		this.remPort = remPort;
		try
		{
			this.address = InetAddress.getByName(this.remHost);
			this.socket = new DatagramSocket();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		this.addMouseListener(new MListener(this));
		this.setFocusable(true);
		// The receive thread starts at once and runs the handshake before it creates the
		// SnakeBuilder.
		new Thread(this).start();
	}

	/*paints the graphic component with the linkedlists building the
	 both snakes
	this functions clears the old points and paints the new
	the fruits are repainted when a new set is placed
	the winner or gameover is written if set
	*/
	public void paintComponent(Graphics g)
	{
		
		Iterator<Point> it = null;
		Point p  = null;
		// hs is locked before rs, so any code that takes both locks should keep this order.
		g.setColor(Color.blue);
		/*(-----[hs repaint]-----*/
		synchronized(hs)
		{
			it = hs.iterator();
			while(it.hasNext())
			{
				p = it.next();
				// Each grid cell is 10 by 10 pixels, so cell (3, 4) fills from pixel (30, 40).
				g.fillRect((int)(p.getX()*10),(int)(p.getY()*10),10,10);
				if(this.hsErasePoint != null)
				{
					// The erase point is the tail cell dropped this step. Clearing it after the
					// fill removes it from the screen.
					g.clearRect((int)(hsErasePoint.getX()*10),
					(int)(hsErasePoint.getY()*10), 10,10);
				}
			}
			/*-----[rs repaint]-----*/
			synchronized(rs)
			{
				g.setColor(Color.red);
				it = rs.iterator();
				while(it.hasNext())
				{
					p = it.next();
					g.fillRect((int)(p.getX()*10),(int)(p.getY()*10),10,10);
					if(this.rsErasePoint != null)
					{
						g.clearRect((int)(rsErasePoint.getX()*10),
						(int)(rsErasePoint.getY()*10), 10,10);
					}
				}
			}
		}
		
		/*---[fruits repaint]---*/
		
		if(this.newFruits)
		{
			// col has one color per fruit slot, so fruits and col must stay the same length.
			for (int i = 0; i < this.fruits.length; i++)
			{
				g.setColor(col[i]);
				// The previous fruit cells are cleared before the new set is drawn.
				if(this.oldFruits != null)
				{	
					g.clearRect((int) (this.oldFruits[i].getX()* 10), 
		    		(int) (this.oldFruits[i].getY() * 10), 10, 10);
		    	}
		    	g.fillOval((int) (this.fruits[i].getX() * 10),
		    			 (int) (this.fruits[i].getY() * 10), 9, 9);
			}
			if(this.oldFruits == null)
				this.oldFruits = new Point[this.fruits.length];
			// Copied after drawing, so the next set can clear these cells.
			for (int i = 0; i < this.fruits.length; i++)
	    	{
	    		this.oldFruits[i] = this.fruits[i];
	    	}
	    	this.newFruits = false;
		}
		if(this.whoWon != null)
		{
			g.setColor(Color.orange);
			g.fillRect(200, 155, 110, 32);
			g.setColor(Color.black);
			g.drawString(this.whoWon, 225, 175);
		}
	}

	/**
	 * Grows the local snake: the point is appended and sent without remove.
	 */
	public void addPoint(Point p)
	{
		hs.add(p);
		this.sendPoint(p, false); 
		this.repaint();
	}

	/**
	 * Moves without growing: pErase is the tail already taken off hs.
	 */
	public void addPoint(Point p, Point pErase)
	{
		this.hsErasePoint = pErase;
		hs.add(p);
		this.sendPoint(p, true);
		this.repaint();
	}

	public void sendFruits(String msg)
	{
		try
		{
			socket.send(new DatagramPacket(msg.getBytes(), 0, msg.length(), 
				this.address, this.remPort));
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return;
	}
	class PressListener extends MouseAdapter
	{
		public void mousePressed(MouseEvent e)
		{
			addPoint(new Point(e.getX(),e.getY()));
		}
	}

	public void sendGameOver()
	{
		String msg = "gameover";
		try
		{
			socket.send(new DatagramPacket(msg.getBytes(), 0, msg.length(), 
				this.address, this.remPort));
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return;
	}
	class DragListener extends MouseMotionAdapter
	{
		public void mouseDragged(MouseEvent e)
		{
			addPoint(new BoolPoint(e.getX(),e.getY(), true));
		}
	}
	/*sends coordinates and msg 'remove'
	 used to tell the program on the other side to remove old points */
	private void sendPoint(Point p, boolean erase)
	{
		String msg = null;
		if(erase)
		{
			// Message forms: "x y" adds a cell, "x y remove" adds one and drops the peer's oldest,
			// "gameover" is one token, and a fruit set is two tokens per fruit.
			msg = (int)p.getX() + " " + (int)p.getY() + " " + "remove";
		}
		else
		{
			msg = (int)p.getX()+" "+(int)p.getY();	
		}
		try
		{
			socket.send(new DatagramPacket(msg.getBytes(), 0, msg.length(), 
				this.address, this.remPort));
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return;
	}

	/*
	Adds neccessary coordinates from a msg into the right
	linkedlist or sets the 'rsErasePoint' used to remove the old point when
	repainting
	used by server and client, and parses server commands as well		
	*/
	private void recivePoint(String msg)
	{
		System.out.println(msg);
		// Messages are told apart only by their token count, not by their words.
		StringTokenizer strTok = new StringTokenizer(msg," ");
		Point gotIt = null;
		if(strTok.countTokens() == 1) //gameover
		{
			this.sb.gameOver = true;
			// The peer sends gameover when its own snake collides, so this side wins.
			this.whoWon = "Winner!";
		}
		else if(strTok.countTokens() == 2) //point
		{
			this.rs.add(new Point(Integer.parseInt(strTok.nextToken()),
				Integer.parseInt(strTok.nextToken())));
		}
		else if(strTok.countTokens() == 3) //point and remove
		{
			this.rs.add(new Point(Integer.parseInt(strTok.nextToken()),
				Integer.parseInt(strTok.nextToken())));
			// Mirrors the peer dropping its tail: the oldest remote cell goes and is cleared on
			// the next paint.
			this.rsErasePoint = rs.remove(0);
		}
		else	//new fruits
		{
			if(this.sb.fr != null)
			this.sb.fr.clear();
			// Expects two numbers per fruit slot. With fewer tokens, nextToken throws, and run
			// catches it.
			for (int i = 0; i < this.fruits.length; i++)
			{
				gotIt = new Point(Integer.parseInt(strTok.nextToken()),
					Integer.parseInt(strTok.nextToken()));
				fruits[i] = gotIt;
				this.sb.fr.add(gotIt);
			}
			this.newFruits = true;
		}
		this.repaint();
	}

	/*
	run runs in its own thread and checks if it is the server
	it then sets up a KeyEvent Listener paired with the SnakeBuilder
	Instance
	it also uses a datagrambuffer to recive incoming packages
	*/
	public void run()
	{
		DatagramPacket recive = null;
		DatagramSocket mySocket = null;
		// 50 bytes covers the longest message. Four fruits such as "47 35 " take 24 bytes.
		byte[] databuffer = new byte[50];
		recive = new DatagramPacket(databuffer, databuffer.length);
		String gotIt = null;
		String msg = null;
		try
		{
			mySocket = new DatagramSocket(this.myPort);
			msg = "I am server";
			mySocket.send(new DatagramPacket(msg.getBytes(), 0, msg.length(), 
												this.address, this.remPort));
			// Blocks until the peer sends.
			mySocket.receive(recive);
			gotIt = new String(recive.getData(), recive.getOffset(),
				recive.getLength()); 
			if(gotIt.equals("I am server"))
			{
				msg = "I am client";
				mySocket.send(new DatagramPacket(msg.getBytes(), 0, msg.length(), 
												this.address, this.remPort));
			}
			else if (gotIt.equals("I am client"))
			{
				this.isServer = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Created only after the handshake, because SnakeBuilder picks its start position from
		// isServer.
		this.sb = new SnakeBuilder(this);
		this.addKeyListener(new SteerKey(this.sb));
		while(true)
		{
			try
			{
				// This loop never ends. Each failed receive or parse is printed and skipped.
				mySocket.receive(recive);
				recivePoint(new String(recive.getData(), recive.getOffset(),
					recive.getLength()));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}


	/**
	 * Clicking the panel takes keyboard focus, so SteerKey receives key presses.
	 */
	class MListener extends MouseAdapter
	{
		Paper p = null;
		public MListener(Paper p)
		{
			this.p = p;
		}
		public void mousePressed(MouseEvent e)
		{
			p.requestFocusInWindow();
		}
	}
}
