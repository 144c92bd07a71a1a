import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SteerKey extends KeyAdapter
{
	SnakeBuilder sb = null;
	public SteerKey(SnakeBuilder sb)
	{	
		this.sb = sb;
	}
	/**
	 * SnakeBuilder queues a turn only when it is neither along nor against the last queued
	 * direction.
	 */
	public void keyPressed(KeyEvent e)
	{
		if(e.getKeyCode() == KeyEvent.VK_LEFT
			|| e.getKeyCode() == KeyEvent.VK_J)
		{	
			sb.snakeLeft();
		}
		else if(e.getKeyCode() == KeyEvent.VK_RIGHT
			|| e.getKeyCode() == KeyEvent.VK_L)
		{	
			sb.snakeRight();
		}
		else if(e.getKeyCode() == KeyEvent.VK_UP
			|| e.getKeyCode() == KeyEvent.VK_I)
		{	
			sb.snakeUp();
		}
		else if(e.getKeyCode() == KeyEvent.VK_DOWN
			|| e.getKeyCode() == KeyEvent.VK_K)
		{	
			sb.snakeDown();
		}
	}
}
