/*
 * Saves survey answers to survey_question_answers and reads them back either by encounter or by
 * person, survey and date range. insert binds one answer through a shared adapter inside a
 * transaction. getAnswersForEncounter runs its query on the calling thread and returns a filled
 * list. getAnswersInRange instead returns a ComputableLiveData that joins five tables and
 * recomputes on the query executor after an invalidation. Both read paths map the same five
 * columns by name into new SurveyQuestionAnswer objects.
 */
package dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.SurveyQuestionAnswer;

import converter.DateConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings({ "unchecked", "WeakerAccess" })
public final class SurveyQuestionAnswerDaoImpl implements SurveyQuestionAnswerDao
  {
  
    // Database used by the adapter, both queries and the insert transaction.
    public final androidx.room.RoomDatabase __db;
    
    // Insert adapter reused by every insert call; it writes the five columns of one answer.
    public final androidx.room.EntityInsertionAdapter __insertionAdapterOfSurveyQuestionAnswer;
    
    public SurveyQuestionAnswerDaoImpl( final androidx.room.RoomDatabase __db )
      {
         this.__db = __db;
        this.__insertionAdapterOfSurveyQuestionAnswer = new androidx.room.EntityInsertionAdapter( 
            __db )
             {
                @Override
                public void bind( androidx.sqlite.db.SupportSQLiteStatement stmt,
                    final Object object )
                    {
                        // The adapter receives Object, so a non-answer passed to insert throws
                        // ClassCastException here.
                        final SurveyQuestionAnswer value = ( SurveyQuestionAnswer ) object;
                        // The id, encounter id and question id are bound as numbers without null
                        // checks; the SQL then turns an id of 0 into NULL.
                        stmt.bindLong( 1, value.getId() );
                        stmt.bindLong( 2, value.getEncounterId() );
                        stmt.bindLong( 3, value.getQuestionId() );
               
                // answer_value is the only column this adapter can bind as NULL.
                if ( value.getAnswerValue() == null )
                {
                     stmt.bindNull( 4 );
                }
                else
                     {
                     stmt.bindString( 4, value.getAnswerValue() );
                }
                stmt.bindLong( 5, value.getQuestionIndex() );
            }
               
                @Override
                    public String createQuery()
                    {
                        // nullif(?, 0) stores NULL when the bound id is 0 and the id itself
                        // otherwise, so 0 gives NULL and 42 gives 42. OR IGNORE silently skips a
                        // row that breaks a unique or primary-key constraint.
                        return "INSERT OR IGNORE INTO `survey_question_answers`"
                                + "(`id`,"
                                + "`encounter_id`,`question_id`,`answer_value`,"
                                + "`question_index`) VALUES"
                                + " (nullif(?, 0),?,?,?,?)";
                    }
               };
        new AtomicBoolean( false );
        new AtomicBoolean( false );
      }

     @Override
    public LiveData< List< SurveyQuestionAnswer > > getAnswersInRange( final String personUUID,
        final int surveyID, final Date startDate, final Date endDate )
  {
     // Joins each answer to its encounter, survey, question and person link. It keeps answers of
     // the given survey for that person whose question name is one of the two listed, and whose
     // encounter timestamp, not the answer's, falls between the bounds inclusively.
     final String _sql = "SELECT sqa.* FROM survey_question_answers sqa JOIN survey_encounters se ON sqa.encounter_id = se.id JOIN surveys s ON se.survey_id = s.id JOIN survey_questions sq ON sqa.question_id = sq.id JOIN people_survey ps on s.id = ps.survey_id WHERE s.id = ? AND ps.person_UUID = ? AND sq.name IN ('Numeric', 'Spinner_Numeric') AND se.timestamp BETWEEN ? AND ?";
      
      // Four placeholders, in order: survey id, person UUID, start, end.
      final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire( _sql, 4 ) ;
      
      _statement.bindLong( 1, surveyID );
      
      // A null personUUID binds NULL, and ps.person_UUID = NULL is never true, so the list comes
      // back empty.
      if ( personUUID == null )
      {
                _statement.bindNull( 2 );
                               }
      else
      {
                _statement.bindString( 2, personUUID );
                            }
       
            Long _tmpStartTimestamp = null;
       
           // Dates become Longs for the BETWEEN bounds. A null result binds NULL, and BETWEEN with
           // a NULL bound matches no row, so a missing start or end gives an empty list.
           _tmpStartTimestamp = DateConverter.toTimestamp( startDate );
       
       if ( _tmpStartTimestamp == null )
       {
                          _statement.bindNull( 3 );
                                }
			else
			{
                             _statement.bindLong( 3, _tmpStartTimestamp );
                        }
        
               Long _tmpEndTimestamp = null;
        
         _tmpEndTimestamp = DateConverter.toTimestamp( endDate );
        
       if ( _tmpEndTimestamp == null )
       {
                              _statement.bindNull( 4 );
                                 }
			else 
			{
                              _statement.bindLong( 4, _tmpEndTimestamp );
                        }
             return new androidx.lifecycle.ComputableLiveData( __db.getQueryExecutor() )
            {
               public androidx.room.InvalidationTracker.Observer _observer;
         
              @Override
              public Object compute() 
              {
                if ( _observer == null )
                	 {
                   	// Created once, on the first compute, and given all five table names the query
                   	// joins.
                   	_observer = new SurveyQuestionObserver ( this,
                     	 "survey_question_answers", "survey_encounters", "surveys",
                        "survey_questions", "people_survey" ) ;
                    		__db.getInvalidationTracker().addWeakObserver( _observer ) ;
                	   }
               // Every recompute reruns the statement with the arguments bound above, so they
               // cannot change after the LiveData is returned.
               final Cursor _cursor = __db.query( _statement  ) ;
                  try 
                  {
                // getColumnIndexOrThrow throws when a column is missing from sqa.* instead of
                // returning -1.
                final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow( "id" ) ;
                final int _cursorIndexOfEncounterId = _cursor.getColumnIndexOrThrow(
                       "encounter_id" ) ;
                final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow(
                        "question_id" ) ;
                final int _cursorIndexOfAnswerValue = _cursor.getColumnIndexOrThrow(
                        "answer_value" ) ;
                final int _cursorIndexOfQuestionIndex = _cursor.getColumnIndexOrThrow(
                        "question_index" ) ;
                
                // Presized to the row count; no matching rows give an empty list, never null.
                final List< SurveyQuestionAnswer > _result = new ArrayList< SurveyQuestionAnswer >(
                        _cursor.getCount() ) ;
                      while( _cursor.moveToNext( ) )
                      {
                            final SurveyQuestionAnswer _item;
                           _item = new SurveyQuestionAnswer( ) ;
                  final long _tmpId;
                   _tmpId = _cursor.getLong( _cursorIndexOfId ) ;
                   _item.setId( _tmpId );
                   final long _tmpEncounterId;
                    _tmpEncounterId = _cursor.getLong( _cursorIndexOfEncounterId ) ;
                    _item.setEncounterId( _tmpEncounterId );
                     final int _tmpQuestionId;
                    _tmpQuestionId = _cursor.getInt( _cursorIndexOfQuestionId ) ;
                   _item.setQuestionId( _tmpQuestionId );
                  final String _tmpAnswerValue;
                  _tmpAnswerValue = _cursor.getString( _cursorIndexOfAnswerValue ) ;
                    _item.setAnswerValue( _tmpAnswerValue );
                    final int _tmpQuestionIndex;
                    _tmpQuestionIndex = _cursor.getInt( _cursorIndexOfQuestionIndex ) ;
                _item.setQuestionIndex( _tmpQuestionIndex );
           _result.add( _item ) ;
            }
        return _result;
      } 
      finally {
         // The cursor closes in finally even if mapping throws; the statement stays bound for
         // later recomputes until finalize.
         _cursor.close();
                }     
             }  
               @Override
                  public void finalize( )
                  {
                                   // Called by the garbage collector when the live data object is
                                   // reclaimed; only then does the statement return to Room's
                                   // pool.
                                   _statement.release() ;
               } 
          } .getLiveData();
     } 
    
     @Override
   public List< SurveyQuestionAnswer > getAnswersForEncounter( final long encounterID )
   {
       // With no ORDER BY, the list follows whatever order SQLite returns rows in; callers needing
       // question order must sort by question index themselves.
       final String _sql = "SELECT * FROM survey_question_answers WHERE encounter_id = ?";
     
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire( _sql, 1 );
      
      // The encounter id is bound with bindLong, so this parameter is never NULL.
      _statement.bindLong( 1, encounterID );
     
      // Runs synchronously on the calling thread and returns a list that does not update later.
      final Cursor _cursor = __db.query( _statement, null  ) ;
     
      try 
      {
										        		final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow( "id" ) ;
																								final int _cursorIndexOfEncounterId = _cursor.getColumnIndexOrThrow(
                                "encounter_id" ) ;
																								final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow(
                                "question_id" ) ;
                                
																								final int _cursorIndexOfAnswerValue = _cursor.getColumnIndexOrThrow(
               	 	                 "answer_value" ) ;
                                
														final int _cursorIndexOfQuestionIndex = _cursor.getColumnIndexOrThrow(
                       	          "question_index" ) ;
                                               
  																								final List< SurveyQuestionAnswer > _result = new ArrayList< SurveyQuestionAnswer
    																									>( 
																									           _cursor.getCount() );
       																																while( _cursor.moveToNext( ) )
            																											{
																									final SurveyQuestionAnswer _item;
                 																					_item = new SurveyQuestionAnswer( );                										
                               												final long _tmpId;
             
                    													_tmpId = _cursor.getLong( _cursorIndexOfId );
                        
               																		_item.setId( _tmpId );
              
                                			final long _tmpEncounterId;
                           								_tmpEncounterId = _cursor.getLong( _cursorIndexOfEncounterId )                                  
                       								;       
                								_item.setEncounterId( _tmpEncounterId );
                    
              																  final int _tmpQuestionId;
                   										
                       												_tmpQuestionId = _cursor.getInt( _cursorIndexOfQuestionId );
                           													
																			_item.setQuestionId( _tmpQuestionId );
                  															final String _tmpAnswerValue;
                      						_tmpAnswerValue = _cursor.getString( _cursorIndexOfAnswerValue ) ;
                         										
                        							_item.setAnswerValue( _tmpAnswerValue );
                    								
                 							final int _tmpQuestionIndex;
             									
                 					_tmpQuestionIndex = _cursor.getInt( _cursorIndexOfQuestionIndex ) ;
          													
                    				_item.setQuestionIndex( _tmpQuestionIndex );
               								_result.add( _item ) ;
                   			}
																										         
            			return _result ;
            								                 }
      	finally 
        	{
         			_cursor.close( ) ;
              		    	// Released right after the cursor because this statement serves only
              		    	// this call; both steps run even when a column lookup throws.
              		    	_statement.release() ;
            		}  
     				}
    
       @Override
    public void insert( final SurveyQuestionAnswer answer )
   {
       // __db.setTransactionSuccessful() is reached only when the adapter returns normally; __db.endTransaction() runs on every path,
       // including when the adapter throws.
       __db.beginTransaction() ;
       // A row skipped by OR IGNORE raises no exception, so the transaction is still marked
       // successful.
       try {
             __insertionAdapterOfSurveyQuestionAnswer.insert( answer  ) ;
            					__db.setTransactionSuccessful() ;
             }
        finally {
                __db.endTransaction() ; 
               }
       }
  

    @Override
    public void update(final SurveyQuestionAnswer entity) {
        // Not implemented by this DAO.
    }

    @Override
    public void delete(final SurveyQuestionAnswer entity) {
        // Not implemented by this DAO.
    }
}
