/*
 * Loads each MIDI file named in soundFiles from the /Sfx/ resource folder into a realized Player
 * at the same index, so play and stop take an index into that list. A file that fails to load
 * leaves its slot null, and errors in play or stop are ignored.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundManager {
    
    public String[] soundFiles ={"titletune.mid","win.mid","lose.mid","goal.mid","miss.mid"};
    
    public Player[] players;
    
    public SoundManager() {
        
        InputStream in=null;
        players=new Player[soundFiles.length];
        
        
        try {
            for (int i=0;i<players.length; i++)
                try {
                    in= this.getClass( ).getResourceAsStream( "/Sfx/"+soundFiles[i] );
                    players[i]=Manager.createPlayer(in,"audio/midi");
                    players[i].realize( );                
                } catch (Exception e) {
                   e.printStackTrace();
                }
        
        } catch (Exception e) {          
            e.printStackTrace();
        }
        
    }
    
    public final void play(int sound) {
        try {
           
            // A null slot or an index outside 0 to 4 throws inside the try and is ignored.
            players[sound].start( );
        } catch (Exception e) {
           
        }
        
    }
    
    public final void stop(int sound) {
        
        // 99 stops every player
        if(sound==99) {
            // Each player is stopped in its own try, so a null slot does not skip the players
            // after it.
            for(int i=0;i<players.length;i++) try {
                players[i].stop( );
            } catch (Exception e) {
            }                
            return;
        }
        
        try {
           
            players[sound].stop( );
        } catch (Exception e) {                        
            
        }
    }    
    
}
