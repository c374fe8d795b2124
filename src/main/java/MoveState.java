public final class MoveState
{
	public boolean hasBall;
	public byte step;
	public byte facing;
	public byte animFrame;
	public int posX;
	public int posY;
	public int frames;
	public int pose;
        public boolean hit;
        public int score=0;
	
	public MoveState()
	{
	}
	
	/**
	 * Prepares the entry for reuse with animFrame 1, step 3, pose and frames at 0 and hit
	 * cleared. The score is left unchanged.
	 */
	public final void reset(int x,int y,boolean _hasBall)
	{
            // facing 0 for the player with the ball, 2 otherwise
            if(_hasBall){
                hasBall=true;
                facing=0;
            }
            else{
                hasBall=false;
                facing=2;
            }
		
		posX=x;
		posY=y;
		pose=0;
		animFrame=1;
		step=3;

		hit=false;
		frames=0;
	}
}
