/*
 * Wraps a list of view names and tests membership by exact, case-sensitive string equality.
 */
package com.cyletec.model.domain.sidekick.card;

import java.util.List;

public class CardActionViews
{
    private List<String> viewNames;

    public CardActionViews( final List<String> viewNames )
    {
        this.viewNames = viewNames;
    }

    public boolean contains( final String viewName )
    {
        // A linear scan. Both viewName and the list must be non-null; a null entry in the list
        // simply counts as a non-match.
        for ( final String name : viewNames )
        {
            if ( viewName.equals( name ) )
            {
                return true;
            }
        }
        return false;
    }

    public List<String> getViewNames()
    {
        return viewNames;
    }
}
