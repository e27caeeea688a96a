/*
 * Stores blood-oxygen readings in the bop_measurements table and reads them back for one person.
 * Writes go through a single insertion adapter inside a transaction. Each read method binds its
 * arguments once into a pooled RoomSQLiteQuery and wraps it in a ComputableLiveData, whose
 * compute() runs on the database's query executor. On its first compute, each live value registers
 * a table observer with __db's invalidation tracker, and later recomputes rerun the same bound
 * statement against the current table. Dates pass through DateConverter in both directions, and a
 * null from it is bound or read as SQL NULL.
 */
package dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.BloodOxygenPercentageMeasurement;

import converter.DateConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings( "unchecked" )
public final class BloodOxygenDaoImpl implements BloodOxygenPercentageDao
  {
   
     /**
      * Database that runs every query and transaction here; its query executor and invalidation
      * tracker drive the live reads.
      */
     public final androidx.room.RoomDatabase __db;
    
     /**
      * Built once in the constructor and shared by every insert call; it binds one measurement
      * into the INSERT OR IGNORE statement.
      */
     public final androidx.room.EntityInsertionAdapter __insertionAdapterOfBloodOxygenPercentageMeasurement;
    
     public BloodOxygenDaoImpl( final androidx.room.RoomDatabase __db )
     {
        this.__db = __db;
      // Bind indices 1 to 5 follow the column list returned by createQuery() below; reordering one side
      // without the other stores values in the wrong columns.
      this.__insertionAdapterOfBloodOxygenPercentageMeasurement = new androidx.room.EntityInsertionAdapter( __db )
      {
      
         @Override
         public void bind( androidx.sqlite.db.SupportSQLiteStatement stmt,
        final Object object )
             {
            // The adapter's bind receives Object, so anything other than a measurement passed to
            // insert fails here with ClassCastException.
            final BloodOxygenPercentageMeasurement value = ( BloodOxygenPercentageMeasurement ) object;
            // Each nullable text field is bound with bindNull when absent, because bindString does
            // not accept null.
            if ( value.getPersonDocumentId( ) == null )
								 {
                stmt.bindNull( 1 );
               			 }
 					else
					{
                stmt.bindString( 1, value.getPersonDocumentId() );
               	}
            			
				if ( value.getPersonUUID( ) == null )
								 {
																stmt.bindNull( 2 );
																			 }
 					else
					{
																stmt.bindString( 2, value.getPersonUUID() );
																	}
																						Long _tmp;
            									// The Date becomes a Long here; a null result is
            									// stored as NULL in the timestamp column.
            									_tmp = DateConverter.toTimestamp(value.getTimestamp());
         if ( _tmp == null )
                 {
             stmt.bindNull( 3 );
               }
					else
					{
             stmt.bindLong( 3, _tmp );
                }
            
					// Blood oxygen and heart rate are bound with bindLong without a null check, so
					// this adapter always writes these two columns as numbers.
					stmt.bindLong( 4, value.getBloodOxygenPercentage() );
            
    			stmt.bindLong( 5, value.getHeartbeatRate() );
   				} 
   
        @Override
   public String createQuery() 
   {
       // OR IGNORE makes SQLite silently skip a row that breaks a unique or primary-key
       // constraint, leaving the stored row as it was, with no exception.
       return "INSERT OR IGNORE INTO `bop_measurements`(`person_document_id`,`person_UUID`,`timestamp`,`blood_oxygen_percentage`,`heartbeat_rate`) VALUES (?,?,?,?,?)";
    }
   } ;
      new AtomicBoolean( false );
      new AtomicBoolean( false );
   }
   
  @Override
   public LiveData<Date> getEarliestTimestamp( final String personUUID )
   {
     // ASC with LIMIT 1 keeps only the smallest stored timestamp for the person; SQLite orders
     // NULL before any number in ascending order, so a row with a NULL timestamp would be the one
     // picked.
     final String _sql = "SELECT timestamp FROM bop_measurements WHERE person_UUID = ? ORDER BY timestamp ASC LIMIT 1";
   	final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire( _sql, 1 );
   	// A null personUUID is bound as NULL, and person_UUID = NULL is never true in SQL, so the
   	// query finds no row and the value is null.
   	if ( personUUID == null )
				 {
   		_statement.bindNull( 1 );
   				}
 					else
					{
   		_statement.bindString( 1, personUUID );
   			}
   	// The value is only computed on the executor, so callers receive the Date by observing the
   	// LiveData, never synchronously.
   	return new androidx.lifecycle.ComputableLiveData( __db.getQueryExecutor() ) 
   {
      public androidx.room.InvalidationTracker.Observer _observer;
   
      @Override
     public Object compute() 
      {
             // The observer is created on the first compute and held in _observer; because the
             // tracker holds it weakly, this field keeps it reachable for as long as the live data
             // exists.
             if ( _observer == null ) 
                   {
         _observer = new BloodPressureObserver ( this, "bop_measurements" ) ;
          	 __db.getInvalidationTracker().addWeakObserver( _observer ) ;
         	 }
       // Each compute reruns the statement bound above, so the personUUID stays fixed for the life
       // of the returned LiveData.
       final Cursor _cursor = __db.query( _statement ) ;
       	 try 
           		 {
           final Date _result;
           	  // An empty cursor means the person has no readings, and the value becomes null.
           	  if(_cursor.moveToFirst()) 
               		 {
                 final Long _tmp;
                 // isNull is checked before getLong, which returns 0 for NULL, so a NULL column
                 // reaches toDate as null rather than as 0.
                 if ( _cursor.isNull( 0 ) )
                 		{
			       _tmp = null ;
			       		}
						else
						{
						   _tmp = _cursor.getLong(0);
						}
              	    	_result = DateConverter.toDate( _tmp ) ;
            	    	}
             				  else
              			{
             _result = null ;
            			}
            			
         return _result ;
        
      } 
      finally 
      {
          	    // Closing in finally frees the cursor even when conversion throws; the statement
          	    // stays bound for the next recompute.
          	    _cursor.close() ;
       				 } 
     				 }
      // _statement.release() runs here rather than after the query because every call of a reuses the
      // same bound statement.
      @Override
     public void finalize( )
         	 {
                _statement.release();
                						 }
               } .getLiveData();
      						}
    
     @Override
   public LiveData<Date> getLatestTimestamp( final String personUUID )
   {
     // Same as getEarliestTimestamp but DESC, so the largest timestamp wins: stored values 100,
     // 250 and 180 give 250. Under DESC, NULL timestamps sort last and are returned only when no
     // row has a number.
     final String _sql = "SELECT timestamp FROM bop_measurements WHERE person_UUID = ? ORDER BY timestamp DESC LIMIT 1";
   	final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire( _sql, 1 );
   	if ( personUUID == null )
				 {
   		_statement.bindNull( 1 );
   				}
 					else
					{
   		_statement.bindString( 1, personUUID );
   			}
   		
	return new androidx.lifecycle.ComputableLiveData( __db.getQueryExecutor() ) 
   {
      public androidx.room.InvalidationTracker.Observer _observer;
   
      @Override
     public Object compute() 
      {
         if ( _observer == null ) 
                   {
         _observer = new TableInvalidationObserver ( this, "bop_measurements" ) ;
         __db.getInvalidationTracker().addWeakObserver( _observer );
         	 }
       final Cursor _cursor = __db.query( _statement ) ;
       try 
           {
              final Date _result;
                if(_cursor.moveToFirst()) 
               {
                final Long _tmp;
              if ( _cursor.isNull( 0 ) )
                    {
			       _tmp = null;
            			}
						else
						{
						     _tmp = _cursor.getLong(0);
						}
                 _result = DateConverter.toDate( _tmp );
            }
            else
              {
                 _result = null;
            }
            
         return _result;
        
      } 
      finally 
      {
         _cursor.close();
         } 
     }
      @Override
     public void finalize( )
         	 {
             _statement.release();
           } 
               } .getLiveData();
      }
    
     @Override
   public LiveData<List<BloodOxygenPercentageMeasurement>> getMeasurementsBetween( final String personUUID,
        final Date minDate, final Date maxDate )
   {
     // BETWEEN includes both ends, so bounds 1000 and 2000 return readings stamped 1000 and 2000,
     // newest first. If either date converts to null, the comparison with NULL is never true and
     // the list is empty.
     final String _sql = "SELECT * FROM bop_measurements WHERE person_UUID = ? AND timestamp BETWEEN ? AND ? ORDER BY timestamp DESC";
   final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire( _sql, 3 );
   	if ( personUUID == null )
				 {
   		_statement.bindNull( 1 );
   				}
 				else
					{
   		_statement.bindString( 1, personUUID );
   			}
   				Long __tmpTimestamp = null;
   __tmpTimestamp = DateConverter.toTimestamp( minDate );
  if ( __tmpTimestamp == null )
   			{
      		 _statement.bindNull( 2 );
   				}
			  	else 
			  	{
           	_statement.bindLong( 2, __tmpTimestamp );
          }
    Long __tmpTimestamp_1 = null;
   __tmpTimestamp_1 = DateConverter.toTimestamp( maxDate );
 	 if ( __tmpTimestamp_1 == null )
   	  	 	{
   		   		_statement.bindNull( 3 );
   					}
 				else 
 				{
          			_statement.bindLong( 3, __tmpTimestamp_1 );
     }
        		
	return new androidx.lifecycle.ComputableLiveData( __db.getQueryExecutor() ) 
   {
      public androidx.room.InvalidationTracker.Observer _observer;
   
      @Override
     public Object compute() 
      {
            if ( _observer == null )
            	    {
              // BloodOxygenRangeObserver calls invalidate() on this live data whenever the tracker
              // reports a change, which schedules a new compute.
              _observer = new BloodOxygenRangeObserver ( this, "bop_measurements" ) ;
             	 __db.getInvalidationTracker().addWeakObserver( _observer ) ;
         	}
       final Cursor _cursor = __db.query( _statement  ) ;
     try 
           {
               // Columns are found by name because the query uses SELECT *; a missing column makes
               // getColumnIndexOrThrow throw instead of reading a wrong index.
               final int _cursorIndexOfPersonDocumentId = _cursor.getColumnIndexOrThrow( "person_document_id" ) ;
           	  final int _cursorIndexOfPersonUUID = _cursor.getColumnIndexOrThrow( "person_UUID" ) ;
             final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow(
                    "timestamp" ) ;
             final int _cursorIndexOfBloodOxygenPercentage = _cursor.getColumnIndexOrThrow( "blood_oxygen_percentage" ) ;
          final int _cursorIndexOfHeartbeatRate = _cursor.getColumnIndexOrThrow(
                "heartbeat_rate" ) ;
			// Presized to the row count so the loop does not grow the list; no matching rows give
			// an empty list, never null.
			final List<BloodOxygenPercentageMeasurement> _result = new ArrayList<BloodOxygenPercentageMeasurement>
            ( _cursor.getCount() ) ;
		         while( _cursor.moveToNext( ) ) 
          {
            final BloodOxygenPercentageMeasurement _item;
            _item = new BloodOxygenPercentageMeasurement( );
            final String _tmpPersonDocumentId;
               _tmpPersonDocumentId = _cursor.getString( _cursorIndexOfPersonDocumentId ) ;
           	  _item.setPersonDocumentId( _tmpPersonDocumentId ) ;
               final String _tmpPersonUUID;
              _tmpPersonUUID = _cursor.getString( _cursorIndexOfPersonUUID ) ;
             _item.setPersonUUID( _tmpPersonUUID ) ;
            final Date _tmpTimestamp;
            final Long _tmp;
                  if ( _cursor.isNull( _cursorIndexOfTimestamp ) )
							 {
				       _tmp = null ;
             			}
						else
						{
						_tmp = _cursor.getLong( _cursorIndexOfTimestamp )  ;
  						}           
            		_tmpTimestamp = DateConverter.toDate( _tmp ) ;
           	  _item.setTimestamp( _tmpTimestamp ) ;
               final int _tmpBloodOxygenPercentage;
              _tmpBloodOxygenPercentage = _cursor.getInt( _cursorIndexOfBloodOxygenPercentage ) ;
              _item.setBloodOxygenPercentage( _tmpBloodOxygenPercentage ) ;
             final int _tmpHeartbeatRate;
               _tmpHeartbeatRate = _cursor.getInt( _cursorIndexOfHeartbeatRate ) ;
          		  _item.setHeartbeatRate( _tmpHeartbeatRate ) ;
             _result.add( _item ) ;
         }
       return _result;
      } 
      finally 
      {
         _cursor.close( ) ;
         } 
     }
       
      @Override                
     public void finalize( ) 
         	 {
                _statement.release() ;
          }
      			} .getLiveData();
      	
         }
    
     @Override
   public void insert( final BloodOxygenPercentageMeasurement measurement )
   {
       // setTransactionSuccessful runs only if the adapter returns normally, and endTransaction in
       // finally rolls the insert back when that mark was not reached.
       __db.beginTransaction() ;
       try 
					{
							       __insertionAdapterOfBloodOxygenPercentageMeasurement.insert( measurement )   ;
							        		__db.setTransactionSuccessful() ;
            }
           			 finally 
           			 {
          		__db.endTransaction() ;
        	 }
   								}
  

  @Override
  public void update(final BloodOxygenPercentageMeasurement entity) {
    // Not implemented by this DAO.
  }

  @Override
  public void delete(final BloodOxygenPercentageMeasurement entity) {
    // Not implemented by this DAO.
  }
}
