/*
 * Maps Person objects to the people table, keyed by UUID. Insert, update and delete each run
 * through their own Room adapter inside a transaction, and there are two lookups by UUID.
 * getPersonById runs its query on the calling thread and returns the first matching row or null.
 * observePersonById wraps the same query in a ComputableLiveData that recomputes on the query
 * executor after the table is invalidated. Dates are stored as Long columns through DateConverter
 * and the three flags as 1 or 0; the insert and update adapters bind the same twelve columns in
 * the same order, and the read code maps them back by name.
 */
package dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.Person;

import converter.DateConverter;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings( "unchecked" )
public final class PersonDaoImpl 
     implements PersonDao
  {
   /**
    * Database behind every adapter and query here; its transactions bracket the writes, and its
    * executor and invalidation tracker drive observePersonById.
    */
   public final androidx.room.RoomDatabase __db;
               
              /**
               * Insert adapter shared by all insert calls; it fills the twelve placeholders of
               * INSERT OR IGNORE from one Person.
               */
              public final androidx.room.EntityInsertionAdapter __insertionAdapterOfPerson;
                   
                         /**
                          * Update adapter that binds twelve SET values plus the WHERE UUID, so an
                          * update always targets the row whose UUID the entity already carries.
                          */
                         public final androidx.room.EntityDeletionOrUpdateAdapter __updateAdapterOfPerson;

   /**
    * Typed delete adapter that binds only the UUID, so no other field of the passed Person affects
    * which row is removed.
    */
   public final androidx.room.EntityDeletionOrUpdateAdapter<Person> __deletionAdapterOfPerson;
                   
                          public PersonDaoImpl( final androidx.room.RoomDatabase __db )
                    {
                    this.__db = __db;
         
                 // Binding order 1 to 12 must match the column list returned by createQuery() below.
                 this.__insertionAdapterOfPerson = new androidx.room.EntityInsertionAdapter(
                   __db )                 {
                         
                  @Override
                  public void bind( androidx.sqlite.db.SupportSQLiteStatement
                      stmt, final Object object )
                  {
                  // The adapter receives Object, so passing anything but a Person to insert fails
                  // here with ClassCastException.
                  final Person value = ( Person ) object;
        
          if ( value.getUUID() == null )
             {
                stmt.bindNull( 1 );
               }
         else
             {
                stmt.bindString( 1, value.getUUID() );
               }
       
         if ( value.getDocumentId() == null )
             {
                stmt.bindNull( 2 );
               }
              else
                    {
                stmt.bindString( 2, value.getDocumentId() );
            }
     
                  if ( value.getFirstName() == null )
                  {
                stmt.bindNull( 3 );
              }
 else
     {
                stmt.bindString( 3, value.getFirstName() );
             }
  if ( value.getSecondName() == null )
            {
                stmt.bindNull( 4 );
              }
 else
             {
                stmt.bindString( 4, value.getSecondName() );
             }
                
         if ( value.getFirstLastName() == null )
               {
                stmt.bindNull( 5 );
              }
         else
             {
                stmt.bindString( 5, value.getFirstLastName() );
                }
             
            final Long _tmp;
         
                    // Birth date becomes a Long; a null result from the converter is stored as
                    // NULL in birth_date.
                    _tmp 
					= DateConverter.toTimestamp( value.getBirthDate() );
             
                if ( _tmp == null )
                {
                stmt.bindNull( 6 );
                }
        else
            {
                stmt.bindLong( 6, _tmp );
                }
                // Gender is bound with bindLong without a null check, so this path always writes a
                // number to the column.
                stmt.bindLong( 7, value.getGender() );
                final int _tmp_1;
                   // Booleans are stored as 1 or 0: true binds 1 and false binds 0. The read paths
                   // turn any non-zero value back into true.
                   _tmp_1 = value.getHasToChangePassword() ? 1 : 0 ;
                stmt.bindLong( 8, _tmp_1 );
                final int _tmp_2;
                _tmp_2 = value.getHasAcceptedTermsAndConditions() ? 1 : 0 ;
                  stmt.bindLong( 9, _tmp_2 );
               final int _tmp_3;
               _tmp_3 = value.getHasAcceptedPrivacyPolicy() ? 1 : 0 ;
             stmt.bindLong( 10, _tmp_3 );
          if ( value.getToken() == null ) 
                 {
               stmt.bindNull( 11 );
              }
         else 
           {
               stmt.bindString( 11, value.getToken() );
          }
                final Long _tmp_4;
               // latest_refresh_date follows the same Long conversion as birth_date, with NULL for
               // a null result.
               _tmp_4 = DateConverter.toTimestamp( 
                       value.getLatestRefreshDate() ) ;
              if ( _tmp_4 == null )
            {
               stmt.bindNull( 12 );
              }
        else
            {
              stmt.bindLong( 12, _tmp_4 );
             }
            } 

   @Override
    public String createQuery()
   {
      // OR IGNORE silently drops a row that breaks a unique or primary-key constraint, so insert
      // never replaces a stored row that way; changes to an existing person go through update.
      return "INSERT OR IGNORE INTO `people`(`UUID`,`document_id`"
                  + ",`first_name`,`second_name`,`first_last_name`,`birth_date`,"
                          +
                     "`gender`,`has_to_change_password`,"
                  + "`has_accepted_terms_and_conditions`,"
                  + "`has_accepted_privacy_policy`,`token`,"
                   + "`latest_refresh_date`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
                      }
                  } ;

    new AtomicBoolean( false );
                  
 this.__updateAdapterOfPerson =
                   new androidx.room.EntityDeletionOrUpdateAdapter( __db )
            {
            
             @Override
             public void bind( androidx.sqlite.db.SupportSQLiteStatement 
                 stmt, final Object object  )
                    
               {
           // Parameters 1 to 12 mirror the insert binding, and parameter 13 is the WHERE value.
           final Person value = ( Person ) object;
           if ( value.getUUID() == null )
             {
                    stmt.bindNull( 1 );
                    }
         else
                {
                       stmt.bindString( 1, value.getUUID() );
                    }
                 
               if ( value.getDocumentId() == null )
             {
                    stmt.bindNull( 2 );
                 }
         else
             {
                    stmt.bindString( 2, value.getDocumentId() );
              }
             
               if ( value.getFirstName() == null )
             {
                   stmt.bindNull( 3 );
              }
         else
             {
                  stmt.bindString( 3, value.getFirstName() );
            }
       if ( value.getSecondName() == null )
           {
                  stmt.bindNull( 4 );
            }
         else
            {
                  stmt.bindString( 4, value.getSecondName() );
           }
     if ( value.getFirstLastName() == null )
          {
                      stmt.bindNull( 5 );
              }
             else
             {
                   stmt.bindString( 5, value.getFirstLastName() );
             }
          final Long _tmp;
       
                  _tmp 
							= DateConverter.toTimestamp( value.getBirthDate() ); 
                
                    if ( _tmp == null )
                   {
                   stmt.bindNull( 6 );
              }
        else
                 {
                 stmt.bindLong( 6, _tmp );
               }
             
               stmt.bindLong( 7, value.getGender() );
            	final int _tmp_1;
            
                    _tmp_1 = value.getHasToChangePassword() ? 1 : 0 ;
             
                 stmt.bindLong( 8, _tmp_1 );
             final int _tmp_2;
                 
                _tmp_2 = value.getHasAcceptedTermsAndConditions() ? 1 : 0 ;
         
            stmt.bindLong( 9, _tmp_2 );
     
   		final int _tmp_3;
        
            _tmp_3 = value.getHasAcceptedPrivacyPolicy() ? 1 : 0 ;
             
            stmt.bindLong( 10, _tmp_3 );
         
   					if ( value.getToken() == null )
             {
                   stmt.bindNull( 11 );
            }
          else
          {
                  stmt.bindString( 11, value.getToken() );
             }
        final Long _tmp_4;
        
                 _tmp_4 = DateConverter.toTimestamp(
                         value.getLatestRefreshDate() );
         
                if ( _tmp_4 == null )
             {
                  stmt.bindNull( 12 );
               }
           else
                {
                   stmt.bindLong( 12, _tmp_4 );
                }
                
                 // The WHERE parameter reuses getUUID(), the same value bound to SET UUID. The
                 // matched row therefore keeps its UUID, and a Person whose UUID matches no row
                 // updates nothing.
                 if ( value.getUUID() == null )
              {
                   stmt.bindNull( 13 );
            }
        else

            {
                  stmt.bindString( 13, value.getUUID() );
              }
          } 

     @Override
            public String createQuery()
            {
                    // UPDATE OR IGNORE skips the change, instead of failing the transaction, when
                    // it would break a unique or primary-key constraint.
                    return "UPDATE OR IGNORE `people` SET `UUID` = ?,`document_id`"
                         + " = ?,`first_name` = ?,`second_name` = ?,`first_last_name` = ?,`birth_date` = ?,"
                    + "`gender` = ?,`has_to_change_password" +
                    "` = ?,`has_accepted_terms_and_conditions`" +
                    " = ?,`has_accepted_privacy_policy` = ?,`token` = ?,`" +
                    "latest_refresh_date` = ? WHERE `UUID` = ?";
                }
           } ;
    // Deletes the row with the entity's UUID. Rows of other tables that reference it go with it
    // through their ON DELETE CASCADE keys.
    this.__deletionAdapterOfPerson = new androidx.room.EntityDeletionOrUpdateAdapter<Person>( __db )
    {
      @Override
      public String createQuery()
      {
        return "DELETE FROM `people` WHERE `UUID` = ?";
      }

      @Override
      public void bind( androidx.sqlite.db.SupportSQLiteStatement stmt, final Person value )
      {
        // A null UUID is bound as NULL, and UUID = NULL matches no row, so nothing is deleted.
        if ( value.getUUID() == null )
        {
          stmt.bindNull( 1 );
        }
        else
        {
          stmt.bindString( 1, value.getUUID() );
        }
      }
    };
      }
     
     @Override
    public Person getPersonById( final String personUUID )
   {
     // Same SELECT as observePersonById, but run once on the caller's thread with the Person
     // returned directly.
     final String _sql = "SELECT * FROM people WHERE UUID = ?";
      
    final  androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire( _sql, 1 ) ;
       
      if ( personUUID == null )
      {
                _statement.bindNull( 1 );
               }
         else
       {
                _statement.bindString( 1, personUUID );
     }
          
            final Cursor _cursor = __db.query( _statement, null  ) ;
     
      final  Person _result; 
                 
    try
      {
       																                									    				 // Indices are resolved before checking for a row, so
       																                									    				 // a table missing one of these columns throws even
       																                									    				 // when no person matches.
       																                									    				 final int _cursorIndexOfUUID = _cursor.getColumnIndexOrThrow( "UUID" ) ;
    
                                              final int _cursorIndexOfDocumentId  =
                      _cursor.getColumnIndexOrThrow( "document_id" ) ;
                    
             final int _cursorIndexOfFirstName =
                     _cursor.getColumnIndexOrThrow("first_name") ;
                    
               final int  _cursorIndexOfSecondName = 
                       _cursor.getColumnIndexOrThrow("second_name") ;
                    
                    final int _cursorIndexOfFirstLastName =
                        _cursor.getColumnIndexOrThrow("first_last_name") ;
                   
                 final int _cursorIndexOfBirthDate =
                       _cursor.getColumnIndexOrThrow("birth_date") ;
                    
          final int _cursorIndexOfGender =
             		_cursor.getColumnIndexOrThrow("gender") ;
                    
            final int _cursorIndexOfHasToChangePassword =
                     _cursor.getColumnIndexOrThrow("has_to_change_password")  ;
              
      final int _cursorIndexOfHasAcceptedTermsAndConditions =
                 _cursor.getColumnIndexOrThrow(
                            "has_accepted_terms_and_conditions"  ) ;
                 
     final int _cursorIndexOfHasAcceptedPrivacyPolicy =
              _cursor.getColumnIndexOrThrow(
                    "has_accepted_privacy_policy"  )  ;
              
    final int _cursorIndexOfToken =
      	_cursor.getColumnIndexOrThrow("token")  ;
        
    final int _cursorIndexOfLatestRefreshDate =
       _cursor.getColumnIndexOrThrow("latest_refresh_date")  ;
                    
           // Only the first row is read; an empty cursor makes the result null, which is how a
           // missing person is reported.
           if(_cursor.moveToFirst()) 
            {
                       _result = new Person( ) ;
                                 
      final String _tmpUUID;
         
               _tmpUUID = _cursor.getString(  _cursorIndexOfUUID  ) ;
      	_result.setUUID(  _tmpUUID  );
                                            
    final String _tmpDocumentId;
      
          _tmpDocumentId 
             		 = _cursor.getString(  _cursorIndexOfDocumentId ) ;
       	_result.setDocumentId(  _tmpDocumentId  );
                                            
   		final String _tmpFirstName;
        
         _tmpFirstName  
          	 = _cursor.getString(  _cursorIndexOfFirstName  ) ;
                      	_result.setFirstName(  _tmpFirstName  );
                                            
                   final String _tmpSecondName;
         
           _tmpSecondName =  
      	_cursor.getString(  _cursorIndexOfSecondName  ) ;
                   	_result.setSecondName(  _tmpSecondName  );
                                            
   		final String _tmpFirstLastName;
           
_tmpFirstLastName  = _cursor.getString(  _cursorIndexOfFirstLastName  ) ;
                      	_result.setFirstLastName(  _tmpFirstLastName  );
           final Date _tmpBirthDate;
         
                 final Long _tmp;
         
              // isNull is checked first because getLong gives 0 for NULL; this way a missing birth
              // date reaches toDate as null.
              if ( _cursor.isNull( _cursorIndexOfBirthDate ) )
       
              {
                    _tmp = null ;
              }
             
       else 
             		{
               _tmp  
                    = _cursor.getLong(  _cursorIndexOfBirthDate  ) ;   
        			}  
                
                 _tmpBirthDate  
                         = DateConverter.toDate(  _tmp  ) ;
             
    				_result.setBirthDate(  _tmpBirthDate  );  
                            		final int _tmpGender;
              
_tmpGender = _cursor.getInt(  _cursorIndexOfGender  ) ;                         
     					_result.setGender(  _tmpGender  );
                
      final boolean _tmpHasToChangePassword;
               
            final int _tmp_1;
          
                 _tmp_1 = _cursor.getInt(  _cursorIndexOfHasToChangePassword  ) ;   
       
                 // Any non-zero stored value reads as true: 1 gives true and 0 gives false.
                 _tmpHasToChangePassword  
      = _tmp_1 != 0 ;
     
                  	_result.setHasToChangePassword(  _tmpHasToChangePassword  );
																			                	                
      final boolean _tmpHasAcceptedTermsAndConditions;
                   final int _tmp_2;
               
                        _tmp_2 = _cursor.getInt(  
                              _cursorIndexOfHasAcceptedTermsAndConditions  ) ;                         
      _tmpHasAcceptedTermsAndConditions  = _tmp_2 != 0 ;
           
            _result.setHasAcceptedTermsAndConditions(  
                        _tmpHasAcceptedTermsAndConditions  );
                          final boolean _tmpHasAcceptedPrivacyPolicy;
                final int _tmp_3;
                   
                    _tmp_3 = _cursor.getInt(  
                            _cursorIndexOfHasAcceptedPrivacyPolicy ) ;                         
             _tmpHasAcceptedPrivacyPolicy  = _tmp_3 != 0 ;
              _result.setHasAcceptedPrivacyPolicy(  
                  _tmpHasAcceptedPrivacyPolicy ) ;
                                      final String _tmpToken;
           _tmpToken = _cursor.getString(  _cursorIndexOfToken ) ; 
     _result.setToken(  _tmpToken  );
                      final Date _tmpLatestRefreshDate;
             final Long _tmp_4;
                 // Same null guard as birth_date, so a NULL refresh date is not read as 0.
                 if ( _cursor.isNull( _cursorIndexOfLatestRefreshDate ) )
                      _tmp_4 = null ;
               else
                      _tmp_4 = _cursor.getLong( _cursorIndexOfLatestRefreshDate )  ;
          _tmpLatestRefreshDate = DateConverter.toDate( _tmp_4 ) ;
                _result.setLatestRefreshDate( _tmpLatestRefreshDate );      
              }
                       else
             {
           _result = null ;               
           }
                 
           return _result ;  
      }  
       finally
          { 
               // Both cursor and statement are freed here because this statement serves a single
               // call; the finally block runs them even when a column lookup throws.
               _cursor.close( ) ;
       		_statement.release() ;
          }   
      }
     
      @Override
      public void insert( final Person object )
      {
         // __db.setTransactionSuccessful() runs only when the adapter call returns normally; __db.endTransaction() runs on every path,
         // so a throwing insert still reaches it.
         __db.beginTransaction()  ;
        		try   
       {
								        // A row skipped by OR IGNORE raises no exception, so the
								        // transaction is still marked successful.
								        __insertionAdapterOfPerson.insert( object )  ;
         		__db.setTransactionSuccessful()  ;
                        } 
        finally 
          {
         	 __db.endTransaction() ; 
         }
          }
    
      @Override
    public void delete( final Person object )
    {
       // Delete runs in its own transaction. setTransactionSuccessful is reached only when handle
       // returns, so an exception from the DELETE leaves endTransaction to roll it back.
       __db.beginTransaction();
       try
       {
          __deletionAdapterOfPerson.handle( object );
          __db.setTransactionSuccessful();
       }
       finally
       {
          __db.endTransaction();
       }
    }

      @Override 
    public void update( final Person object )
    {
       // Same ordering as insert: __db.setTransactionSuccessful() only after handle returns, __db.endTransaction() always.
       __db.beginTransaction() ; 
        try 
       {
     				  		        // A UUID that matches no row changes nothing and raises no
     				  		        // error, so the transaction still commits.
     				  		        __updateAdapterOfPerson.handle( object ) ;
          				__db.setTransactionSuccessful() ;
                    }
        finally
       {
                __db.endTransaction() ;
         			}
           }
     
      @Override
   public LiveData< Person > observePersonById(final String personUUID)
   {
                      
      // Query text and binding match getPersonById; here, though, the statement stays bound for
      // the whole life of the live data.
      final String _sql = "SELECT * FROM people WHERE UUID = ?";
            
		final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire( _sql, 1 ) ;
                
    // A null UUID binds NULL, and UUID = NULL matches nothing, so the live value stays null.
    if ( personUUID == null )
   {
          _statement.bindNull( 1 );
         }
         else
       {
         _statement.bindString( 1, personUUID );
        }
                               
      // The value is computed on the query executor; observers receive the Person, or null when no
      // row has that UUID.
      return new androidx.lifecycle.ComputableLiveData( __db.getQueryExecutor() )
               {
                           public androidx.room.InvalidationTracker.Observer _observer;
                        
                             @Override 
          public Object compute() 
               {
                       // Created on the first compute and held in _observer, so the weakly held
                       // tracker entry stays reachable; it is built with the people table name.
                       if (  _observer == null ) 
 					{
              _observer = new SurveyObserver( this, "people" );
                       	
             __db.getInvalidationTracker().addWeakObserver( _observer ) ;
                 }
    
             // Every recompute reruns the statement bound above, so the UUID cannot change after
             // observePersonById returns.
             final Cursor _cursor = __db.query( _statement  ) ;
    	          
        try
					{
		final Person _result;
       
          final int _cursorIndexOfUUID = _cursor.getColumnIndexOrThrow("UUID") ;
          	
               final int _cursorIndexOfDocumentId = _cursor.getColumnIndexOrThrow( "document_id" ) ;
        
                final int _cursorIndexOfFirstName =
                        _cursor.getColumnIndexOrThrow( "first_name" )  ;
        final int _cursorIndexOfSecondName =
                _cursor.getColumnIndexOrThrow( "second_name" ) ;
          final int _cursorIndexOfFirstLastName  =
                _cursor.getColumnIndexOrThrow( "first_last_name" ) ;
              
            final  int _cursorIndexOfBirthDate  =
                _cursor.getColumnIndexOrThrow( "birth_date" ) ;
                
           final int _cursorIndexOfGender =
                 _cursor.getColumnIndexOrThrow( "gender" ) ;
          final int _cursorIndexOfHasToChangePassword  =
                _cursor.getColumnIndexOrThrow( "has_to_change_password" ) ;
        final int _cursorIndexOfHasAcceptedTermsAndConditions  =
                _cursor.getColumnIndexOrThrow( "has_accepted_terms_and_conditions" ) ;
        final int _cursorIndexOfHasAcceptedPrivacyPolicy =
                _cursor.getColumnIndexOrThrow( "has_accepted_privacy_policy" ) ;
           final  int _cursorIndexOfToken =
                _cursor.getColumnIndexOrThrow( "token" ) ;
        final int _cursorIndexOfLatestRefreshDate =
                _cursor.getColumnIndexOrThrow( "latest_refresh_date" ) ;
              // As in getPersonById, only the first row is mapped and an empty cursor yields null.
              if(_cursor.moveToFirst()) 
            {  
              _result = new Person( ) ;
               
            final String _tmpUUID; 
   					_tmpUUID 
           = _cursor.getString( _cursorIndexOfUUID ) ;
        
			  	_result.setUUID( _tmpUUID );
            
                                   final String _tmpDocumentId; 
             			 _tmpDocumentId = _cursor.getString( _cursorIndexOfDocumentId ) ;
        _result.setDocumentId( _tmpDocumentId );
     
    															      final String _tmpFirstName;
              _tmpFirstName = _cursor.getString( _cursorIndexOfFirstName ) ;
    _result.setFirstName( _tmpFirstName );
              final String _tmpSecondName;
         
          _tmpSecondName = _cursor.getString( _cursorIndexOfSecondName ) ;
     _result.setSecondName( _tmpSecondName );
        final String _tmpFirstLastName;
           _tmpFirstLastName = _cursor.getString( _cursorIndexOfFirstLastName ) ;
             _result.setFirstLastName( _tmpFirstLastName );
       final Date _tmpBirthDate;
         final Long _tmp_1;
           
                  // The isNull guard keeps a NULL birth_date from being read as 0 by getLong.
                  if ( _cursor.isNull( _cursorIndexOfBirthDate ) )
             {
                _tmp_1 = null ;
               }
     else
          {             
						_tmp_1 = _cursor.getLong( _cursorIndexOfBirthDate )  ;
                        }
                _tmpBirthDate = DateConverter.toDate( _tmp_1 ) ;
                  _result.setBirthDate( _tmpBirthDate );
            final int _tmpGender;
              _tmpGender = _cursor.getInt( _cursorIndexOfGender )  ;
             _result.setGender( _tmpGender );
                final boolean _tmpHasToChangePassword;
               final int _tmp_2;
                
                    _tmp_2 = _cursor.getInt( _cursorIndexOfHasToChangePassword ) ;
                 
                   _tmpHasToChangePassword = _tmp_2 != 0 ;
               
                  _result.setHasToChangePassword( _tmpHasToChangePassword );
        final boolean _tmpHasAcceptedTermsAndConditions;
          	 final int _tmp_3;
                  
               _tmp_3 = _cursor.getInt(  
                              _cursorIndexOfHasAcceptedTermsAndConditions  ) ; 
            _tmpHasAcceptedTermsAndConditions = _tmp_3 != 0 ;
           
            _result.setHasAcceptedTermsAndConditions(  
                        _tmpHasAcceptedTermsAndConditions  );
                          final boolean _tmpHasAcceptedPrivacyPolicy;
                final int _tmp_4;
                   
                    _tmp_4 = _cursor.getInt(  
                            _cursorIndexOfHasAcceptedPrivacyPolicy ) ; 
             _tmpHasAcceptedPrivacyPolicy = _tmp_4 != 0 ;
              _result.setHasAcceptedPrivacyPolicy(  
                  _tmpHasAcceptedPrivacyPolicy ) ;
                                      final String _tmpToken;
           _tmpToken = _cursor.getString( _cursorIndexOfToken ) ;
     _result.setToken( _tmpToken );
                      final Date _tmpLatestRefreshDate;
                final Long _tmp_5;
                 if ( _cursor.isNull( _cursorIndexOfLatestRefreshDate ) )
                      _tmp_5 = null ;
               else
                      _tmp_5 = _cursor.getLong( _cursorIndexOfLatestRefreshDate )  ;
                        _tmpLatestRefreshDate = DateConverter.toDate( _tmp_5 ) ;
                _result.setLatestRefreshDate( _tmpLatestRefreshDate );
                    }
           else
             {
         _result = null;                              
             }
                           
          return _result;
                    
           }     
        finally    
         {
               // Only the cursor closes here; the statement is kept for later recomputes and
               // released in finalize.
               _cursor.close();
           }
         }
       @Override 
             public void finalize( )    
   {
         // finalize runs when the garbage collector reclaims the live data object, and this is the
         // only point where this statement returns to Room's pool.
         _statement.release();     
      }
       } .getLiveData();
       }
   
  }
