import java.awt.Point;
import java.util.LinkedList;
import java.util.Random;

/**
 * Moves the local snake one cell every SLEEP_TIME ms on its own thread. The server also places
 * fruits every ROUND_TIME steps.
 */
class SnakeBuilder implements Runnable
{
	/*SnakeBuilder keeps track of the points,
	  and checkes if you have collided with the other snake
	  or hit a fence
	  the server uses a random function to place out fruits every ROUND_TIME steps
	*/

	Paper p = null;
	private static final int ROUND_TIME = 60;
	private static final int SLEEP_TIME = 80;
	private static final int UP = 0;
	private static final int DOWN = 1;
	private static final int LEFT = 2;
	private static final int RIGHT = 3;
	private LinkedList<Integer> directionList = null;
	private int direction = UP;
	private int x = 0;
	private int y = 0; 
	public boolean gameOver;
	/**
	 * Steps left to grow: it starts at 15 and each fruit eaten adds 7. At 0 the snake moves
	 * without growing.
	 */
	int count = 15;
	public LinkedList<Point> fr = null;

	public SnakeBuilder(Paper p)
	{	
		gameOver = false;
		directionList = new LinkedList<Integer>();
		fr = new LinkedList<Point>();
		if(p.isServer)
		{
			/*Initial starting direction 
			  and positions*/
			x = 1;
			y = 2;
			direction = RIGHT;
		}
		else
		{
			x = 47;
			y = 35;
			direction = LEFT;
		}
		this.p = p;
		new Thread(this).start();
	}

	/*Set controll functions
	  used to find the next direction
	  from key presses
	*/
	public void snakeLeft()
	{
		// A turn is queued only across the last queued direction, so the snake never reverses onto
		// itself. Queuing keeps fast presses from being lost.
		int check;
		if(!directionList.isEmpty())
			check = directionList.getLast();
		else
			check = direction;
		if(check != RIGHT && check != LEFT)
			directionList.add(LEFT);
	}
	public void snakeRight()
	{
		int check;
		if(!directionList.isEmpty())
			check = directionList.getLast();
		else
			check = direction;
		if(check != RIGHT && check != LEFT)
			directionList.add(RIGHT);
	}
	public void snakeUp()
	{
		int check;
		if(!directionList.isEmpty())
			check = directionList.getLast();
		else
			check = direction;
		if(check != UP && check != DOWN)
			directionList.add(UP);
	}
	public void snakeDown()
	{
		int check;
		if(!directionList.isEmpty())
			check = directionList.getLast();
		else
			check = direction;
		if(check != UP && check != DOWN)
			directionList.add(DOWN);
	}

	/*Keeps track of where the next
	  snake part should be placed
	  nextPoint checks first if the new x,y position is avaiable
	  and checks if we need to grow by the ones eaten fruits
	*/

	public Point nextPoint()
	{
		// One queued turn is used per step.
		if(!directionList.isEmpty())
			direction = directionList.remove();
		switch(direction)
		{
			case LEFT:
			x--;
			break;
			case RIGHT:
			x++;
			break;
			case UP:
			y--;
			break;
			case DOWN:
			y++;
		}
		Point temp = new Point(x,y);
		if(fr.remove(temp))
			this.count +=7;
		// The grid is 50 by 38 cells, x 0..49 and y 0..37, matching the 500 pixel wide panel.
		if(this.p.hs.contains(temp) || this.p.rs.contains(temp) ||
		   x < 0 || x > 49 ||y < 0 || y > 37)
		{
			this.gameOver = true;
			this.p.sendGameOver();
			this.p.whoWon = "Game Over";
			// Marks a collision. gameOver ends the run loop after this step.
			return new Point(-1, -1);
		}
		return new Point(x,y);
	}
	/*
	run is using the direction the snake player is
	pressing, and determines with the count variable if we should grow
	every ROUND_TIME steps a new set of fruits are placed on the map
	i do this by finding a point that is empty in some manner
	*/
	public void run()
	{
		int forming = ROUND_TIME;
		Point sendIt = null;
		Random rand = new Random();
		String msg = "";
		while (!gameOver)
		{
			if(this.p.isServer)
			{
				forming--;
				if(forming == 0)
				{
					fr.clear(); //remmove old fruits
					forming = ROUND_TIME;
					msg = "";
					for (int i = 0; i < this.p.fruits.length; i++)
					{
						while (true)
						{
							// Ranges 0..47 and 0..35 keep fruits inside the grid. It retries until
							// the cell is off both snakes.
							sendIt = new Point(rand.nextInt(48),
								rand.nextInt(36));
							if(!this.p.hs.contains(sendIt) &&
								!this.p.rs.contains(sendIt))
							{
								this.fr.add(sendIt);
								this.p.fruits[i] = sendIt;
								msg += (int)sendIt.getX() + " " +
									(int)sendIt.getY() + " "; 
								break;
							}
						}
					}
					p.sendFruits(msg);
					this.p.newFruits = true;
				}
			}
			if(count > 0)
			{
				p.addPoint(nextPoint());
				count--;
			}
			else if(count == 0)
			{
				// Removing the tail here keeps the length constant. That cell is cleared on the
				// next paint.
				p.addPoint(nextPoint(), p.hs.remove(0));
			}
			try
			{
				Thread.sleep(SLEEP_TIME);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
