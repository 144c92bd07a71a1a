/*
 * Opens a fixed 500 by 400 window whose only content is a Paper panel built from the three startup
 * arguments.
 */
import java.awt.BorderLayout;

import javax.swing.JFrame;

public class Draw extends JFrame
{

	public Draw(int myPort, String remHost,int remPort)
	{
		Paper pap = new Paper(myPort, remHost, remPort);
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.getContentPane().add(pap, BorderLayout.CENTER);
		this.setSize(500, 400);
		this.setResizable(false);
		this.setVisible(true);
	}

	public static void main(String[] args)
	{
		// Arguments are local port, remote host and remote port, in that order.
		new Draw(Integer.parseInt(args[0]), args[1], Integer.parseInt(args[2]));
	}
}
