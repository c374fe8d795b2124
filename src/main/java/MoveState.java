public final class MoveState
{
	public boolean alive;
	public byte direction;
	public byte state;
	public byte speed;
	public int posX;
	public int posY;
	public int frames;
	public int angle;
        public boolean hit;
        public int score=0;
	
	public MoveState()
	{
	}
	
	/**
	 * Prepares the entry for reuse with speed 1, direction 3, angle and frames at 0 and hit
	 * cleared. The score is left unchanged.
	 */
	public final void reset(int x,int y,boolean _alive)
	{
            // state 0 for a live entry, 2 otherwise
            if(_alive){
                alive=true;
                state=0;
            }
            else{
                alive=false;
                state=2;
            }
		
		posX=x;
		posY=y;
		angle=0;
		speed=1;
		direction=3;

		hit=false;
		frames=0;
	}
}
