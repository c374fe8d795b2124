/*
 * Keeps a five-entry high score table in the name and score arrays and mirrors it in the RMS
 * record store "PSHiscores", where each record holds an int score followed by a UTF name. The
 * class is its own filter and comparator: enumerations keep only records whose name equals the
 * static matchName and return them in ascending score order. loadScores and loadRecords then fill
 * the arrays from slot 4 down to slot 0, so the arrays read from higher to lower scores.
 * insertScore rereads the store, merges one entry into the ranking and rewrites all five records.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The Class HighScores.
 */
public final class HighScores implements RecordFilter, RecordComparator {
    
    /** The names. */
    public String[] names;
    
    /** The scores. */
    public int[] scores;
    
    /** The match name. */
    public static String matchName=null;
    
    /** The store. */
    private RecordStore store=null; 
    
    /**
     * Instantiates a new high scores.
     */
    public HighScores() {
        
        // These defaults stay in place until a load overwrites them, and they become the first
        // five records when the store is created.
        names=new String[]{"Max","Maxima","Hans","Mary","Peter"};
        scores=new int[]{50,40,30,20,10};
        
        //check if score base exists
        try {
        // Opening with create set to false throws a RecordStoreException when the store does not
        // exist, which sends control to the creation branch.
        store=RecordStore.openRecordStore("PSHiscores",false);
                    
        } catch (RecordStoreException e) { 
            //create new base
            
            try {
                store=RecordStore.openRecordStore("PSHiscores",true);
                // Seeds the new store with the defaults in rank order, one record per entry.
                this.addRecord( scores[0], names[0] );
                this.addRecord( scores[1], names[1] );
                this.addRecord( scores[2], names[2] );
                this.addRecord( scores[3], names[3] );
                this.addRecord(scores[4],names[4]);
            } catch (RecordStoreException ex) {
                // If creation fails, store stays null while the default arrays remain usable.
                ex.printStackTrace( );
            }
        }
    }
    
    /**
     * Load scores.
     * 
     * @return the int
     */
    public final int loadScores() {
        
        DataInputStream dataStream;
        byte[] buffer = new byte[100];
        try {
            // With matchName null the filter rejects every record, so the enumeration is empty and
            // the arrays keep their current values.
            RecordEnumeration e = store.enumerateRecords(null, this, true);        
            // pos starts at the last slot because records arrive lowest score first; for example,
            // scores 10, 30 and 50 land in slots 4, 3 and 2.
            int pos = 4;
           
            while (e.hasNextElement( )) {
                int num = e.nextRecordId( );
                int size = store.getRecordSize( num );  

                if( size > buffer.length ) { //resize buffer
                    // The new buffer is 40 bytes larger than the record, so getRecord at offset 0
                    // always fits.
                    buffer = new byte[ size + 20*2 ];
                }
                
                store.getRecord( num, buffer, 0 );  //load score              
                // The stream wraps the whole buffer, but readInt and readUTF read only this
                // record's bytes, so leftovers from an earlier, longer record are never read.
                ByteArrayInputStream bais = new ByteArrayInputStream(buffer);  
                dataStream = new DataInputStream(bais); 

                int score = dataStream.readInt( );
                String name = dataStream.readUTF( );
                
                // Once five entries are placed, pos is -1 and any further records are read but
                // ignored.
                if (pos>=0) {
                    scores[pos]=score;
                    names[pos]=name;
                    // An empty name is still written into the slot, but pos is not lowered, so the
                    // next record overwrites that slot.
                    if(name.equals("")) continue;
                    pos--;
                }
            }
        } catch (Exception ex) {
            // A failure part way through keeps the slots filled so far and leaves the older values
            // in the rest.
            ex.printStackTrace( );
        }
        // Returns slot 4, the lowest score in the table.
        return scores[4];
    }
    
    /**
     * Load records.
     * 
     * @param e the e
     */
    private void loadRecords(RecordEnumeration e) {
        
        // Runs the same reading loop as loadScores, but over an enumeration the caller supplies
        // and without returning a value.
        DataInputStream dataStream;
        byte[] buffer = new byte[100];
        try {
            int pos = 4;
            
            while (e.hasNextElement( )) {
                int num = e.nextRecordId( );
                int size = store.getRecordSize( num );  
                
                if( size > buffer.length ) { //resize buffer
                    buffer = new byte[ size + 20*2 ];
                }
                
                store.getRecord( num, buffer, 0 );  //load score              
                ByteArrayInputStream bais = new ByteArrayInputStream(buffer);  
                dataStream = new DataInputStream(bais); 

                int score = dataStream.readInt( );
                String name = dataStream.readUTF( );
                
                if (pos>=0) {
                    scores[pos]=score;
                    names[pos]=name;
                    if(name.equals("")) continue;
                    pos--;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace( );
        }
        
    }    
    
    /**
     * Adds the record.
     * 
     * @param score the score
     * @param name the name
     */
    public final void addRecord(int score,String name)  {
        
        // The layout is an int followed by a UTF string with a two-byte length prefix, which is
        // the format compare and matches read back.
        ByteArrayOutputStream baos = new ByteArrayOutputStream( );
        DataOutputStream dataStream;  
        try {
            dataStream = new DataOutputStream( baos );
            dataStream.writeInt( score );
            dataStream.writeUTF( name );
        } catch (IOException ex) {
            ex.printStackTrace( );
        }  
        byte[] bytes = baos.toByteArray( );        
        
        try {
            // Each call appends a new record and never replaces an existing one with the same name
            // or score.
            store.addRecord( bytes, 0, bytes.length );
        } catch (RecordStoreException ex) {
            ex.printStackTrace( );
        }
    } 
    
    /* (non-Javadoc)
     * @see javax.microedition.rms.RecordComparator#compare(byte[], byte[])
     */
    public final int compare( final byte[] b1, final byte[] b2 ) {
        
        ByteArrayInputStream bais1 = new ByteArrayInputStream (b1); 
        DataInputStream dataStream1=new DataInputStream ( bais1 );  
        ByteArrayInputStream bais2 = new ByteArrayInputStream (b2); 
        DataInputStream dataStream2=new DataInputStream ( bais2 );  
        
        // Both values start at 0, so a record too short to hold an int compares as a score of 0.
        int data1=0,data2=0;
        try {
            data1 = dataStream1.readInt( );
            data2 = dataStream2.readInt( );
        } catch (EOFException eof) {
            //this is okay
        } catch (IOException io) {
            
        }
        
        // Lower scores precede higher ones, which gives the ascending order the load loops rely
        // on.
        if (data1 < data2){
            return RecordComparator.PRECEDES;      
        } 

        if (data1 > data2) {
            return RecordComparator.FOLLOWS;
        } 

        return RecordComparator.EQUIVALENT;  
    }
    
    /**
     * Clear records.
     */
    public final void clearRecords(){
        
        RecordEnumeration enum_ = null;
        
        try {
            
            // The enumeration has no filter or comparator, so every record is deleted whatever
            // matchName holds.
            enum_ = store.enumerateRecords(null, null, false);
            
            while (enum_.hasNextElement( )) {
                store.deleteRecord( enum_.nextRecordId( ) );
            }
        } catch (RecordStoreException ex) {
            ex.printStackTrace( );
        }
        
    }
    
    /* (non-Javadoc)
     * @see javax.microedition.rms.RecordFilter#matches(byte[])
     */
    public final boolean matches( final byte[] candidate ) throws IllegalArgumentException {

        // With no name set, no record matches and filtered enumerations come back empty.
        if(matchName==null) return false;
        
        ByteArrayInputStream bais = new ByteArrayInputStream (candidate); 
        DataInputStream dataStream=new DataInputStream ( bais );  
        String data = null;
        
        try {
            // Reads past the score to reach the name.
            dataStream.readInt( );
            data = dataStream.readUTF( );
        } catch (EOFException eof) {
            //this is okay
        } catch (IOException io) {
            
        }
        
        // If the name could not be read, data stays null and equals returns false.
        return matchName.equals(data);
    }
    
    /**
     * Refresh.
     */
    public final void refresh(){
        try {
            loadRecords(store.enumerateRecords(null, this, true	));
        } catch (RecordStoreException e) {
            e.printStackTrace( );
        }        
    }
    
    /**
     * Insert score.
     * 
     * @param score the score
     * @param name the name
     */
    public final void insertScore(int score,String name){
                
        // Rereads the store first so the merge starts from the records that match matchName.
        this.refresh( );
        
        int insert_score=score;
        String insert_name=name;
        
        int[] new_scores=new int[5];
        String[] new_names=new String[5];
        
        for(int i=0;i<scores.length;i++) {
            
            new_scores[i]=scores[i];
            new_names[i]=names[i];
            
            // The comparison is strict, so a new score equal to an existing one goes below it. For
            // example, inserting 35 into 50, 40, 30, 20, 10 places it at slot 2 and carries 30 to
            // slot 3 and 20 to slot 4, and the carried 10 is dropped.
            if(scores[i]<insert_score) {
                new_scores[i]=insert_score;
                new_names[i]=insert_name;
                insert_score=scores[i];
                insert_name=names[i];
            }
        }
               
        for(int i=0;i<new_scores.length;i++){
            // Any empty slot gets a placeholder name, so every record written below has a string
            // to serialize.
            if(new_names[i]==null)new_names[i]= "-----";
        }
        
        // The store is emptied and rewritten. This method does not update scores and names
        // themselves; they keep their earlier values until the next load.
        clearRecords( );
        //reinsert records
        for(int i=0;i<scores.length;i++){
            this.addRecord( new_scores[i], new_names[i] );
        }        
    }    
}
