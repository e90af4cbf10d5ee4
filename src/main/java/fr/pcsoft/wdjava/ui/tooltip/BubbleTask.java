package fr.pcsoft.wdjava.ui.tooltip;

class BubbleTask implements Runnable
{ 
	final ErrorBubble bubble;
 
	BubbleTask(ErrorBubble _bubble) 
	{
		bubble=_bubble;
	}

	@Override
	public void run()
	{
		// Le champ a été libéré : plus rien à placer
		if( bubble.champ.isReleased() ) {
			return ;
		}
		bubble.placeBubble();
		bubble.showTask=null;
	}
}
