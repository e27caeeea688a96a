/*
 * Declares Person lookups by id, one observed through LiveData and one returned directly.
 */
package dao;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.Person;

public interface PersonDao extends EntityDao< Person >
{
    LiveData< Person > observePersonById( String personId );

	Person getPersonById( String personId );
}
