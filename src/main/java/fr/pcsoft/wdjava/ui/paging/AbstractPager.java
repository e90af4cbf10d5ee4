package fr.pcsoft.wdjava.ui.paging;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.binding.AccessMode;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.database.hyperfile.RecordInfo;
import fr.pcsoft.wdjava.database.hyperfile.RowCursor;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.champs.ListDisplay;

/**
 * The Class AbstractPager.
 */
public abstract class AbstractPager extends BasePager {
   protected static final boolean             enabled         = false;

	private static final String[] messageKeys = {
		decodeXor( toXorChars("") ),
		decodeXor( toXorChars("") ),
		decodeXor( toXorChars("") ),
		decodeXor( toXorChars("") )
	};
   /** The min chunk interval in milliseconds. */
   protected int                                    minChunkMs          = 50;
   /** The target batch size for adaptive chunk tuning. */
   protected int                                    batchSize           = 0;

   /**
    * Fill cache.
    *
    * @param init
    *           the init
    * @param cancelled
    *           the cancelled
    */
   @Override
   protected void fillCache(boolean init, boolean cancelled) {
      final WDContexte _wdContexteEnregistrement = WDAppelContexte.getContexte();
      _wdContexteEnregistrement.enterElement( 1159, (UIElement) rowGroup );
      try {
         boolean stop = clause.isActif();
         if (!stop) {
            final long startTime = System.currentTimeMillis();
            int nbRecord = 0;
            while ((nbRecord <= batchSize) || (batchSize == -1)) {
               if (clause.isActif()) {
                  stop = true;
                  break;
               }
               final int indexAction = getCursorPosition();
               updateRange( rowGroup.getModelItemCount(), indexAction);
               // On a un résultat, on l'ajoute
               nbRecord++;
               clause.fetch(field, reverse, true, 1, 0);
            }
            final long duration = System.currentTimeMillis() - startTime;
            // Peak time, optimize load
            if (duration < (minChunkMs / 2)) {
               batchSize *= 2;
            }
         }
         if (stop) {
            cancelTask();
            onFinish();
         }
      } finally {
         _wdContexteEnregistrement.leave();
      }
   }

   /**
    * Reads the records following the last loaded one, then restores the saved cursor position.
    */
   protected void refreshPending() {
      if (!canRefresh()) return;
      final RowCursor cursor = field.getCursor();
      final boolean hasCursor = cursor != null;
      if (!hasCursor) {
         clause.readRubrique(field, reverse, true, 16384L);
      }
      final int savedPosition = getCursorStore().savePosition(field, 0);
      int index;
      // Search the last loaded row whose record can still be reached
      for (index = rowGroup.getModelItemCount() - 1; index >= 0; index--) {
         final int recordId = getRecordId(index);
         if ((recordId >= 0) && getCursorStore().seek(recordId, 2)) {
            break;
         }
      }
      if (index < 0) {
         if (hasCursor) {
            clause.readRubrique(field, reverse, true, 16384L);
         }
      } else {
         clause.fetch(field, reverse, true, 1, 0);
      }
      fillCache(true, true);
      if (savedPosition >= 0) {
         getCursorStore().seek(savedPosition, 0);
      }
   }

   /**
    * Action on items inserted.
    *
    * @param index
    *           the index
    */
   @Override
   public void onItemsInserted(int index) {
      try {
         if ((clause == null) || (field == null)) return;
         rowGroup.invalidateDrawCache();
         cancelTask();
         resetCache();
         if (index >= 0) {
            trimTo( rowGroup.getModelItemCount() - index, false);
            onDetach();
            // Remet le curseur à la bonne position
            if (index >= 0 && index < rowGroup.getItemCount()) {
               ((ListDisplay) rowGroup).getPosition(index + 1);
            }
         }

      } catch (WDException _e) {
         throw _e;
      }
   }

   /**
    * On init.
    */
   @Override
   protected void onInit() {}

   @Override
   public void reset() {
      cancelTask();
      loadedCount = 0;
   }

   /**
    * Handle command.
    *
    * @param command
    *           the command
    * @return true, if successful
    */
   @Override
   public boolean handleCommand(String command) {
      if (!super.handleCommand(command)) {
         trimTo( rowGroup.getModelItemCount(), true);
         return false;
      }
      return true;
   }

   /**
    * Handle event.
    *
    * @param event
    *           the event
    * @return true, if successful
    * @throws WDException
    */
   @Override
   public boolean handleEvent(String event) throws WDException {
      try {
         if (!super.handleEvent(event)) {
            trimTo( rowGroup.getModelItemCount(), true);
            return false;
         }
         return true;
      } catch (WDException _e) {
         throw _e;
      }
   }

   /**
    * Stop task.
    */
   protected abstract void stopTask();

   /**
    * On detach.
    */
   @Override
   public void onDetach() {
      createTask();
      stopTask();
   }

   /**
    * On finish.
    */
   protected void onFinish() {}

   /**
    * Cancel task.
    */
   protected abstract void cancelTask();

   /**
    * Creates the task.
    */
   protected abstract void createTask();

   @Override
   public AccessMode getStorageMode() {
      return AccessMode.MEMORY;
   }

   @Override
   public void updateItem(int index, boolean redraw, boolean notify) {}

   @Override
   public boolean acceptItem(WDObjet item) {
      return false;
   }

   @Override
   public boolean isReady() {
      return true;
   }

   @Override
   public void onRangeChanged(int firstVisible, int lastVisible) {
   }

   @Override
   public int fetchItems(boolean forward, boolean cancelled) {
      rowGroup.invalidateDrawCache();
      final int _index = fetchRow(forward);
      // Nothing was added: redisplay the list
      if (_index < 0) {
         try {
            ((ListDisplay) rowGroup).listeAffiche(1);
         } catch (WDException _e) {
            throw _e;
         }
      } else {
         onItemsInserted(_index);
      }
      return _index;
   }

	/**
	 * Get item at the given model position.
	 *
	 * @param index
	 *           the index
	 * @return the item, or null if the index is out of range
	 */
   @Override
   public Object getItem(int index) {
      final int _size = rowGroup.getModelItemCount();
      if ((index < 0) || (index >= _size)) {
         if (rowGroup.getModelItemCount() == 0) {
				WDErreurManager
						.raiseError(LocalizedMessages.getMessage(messageKeys[0]) + '\n'
								+ LocalizedMessages.getMessage(messageKeys[1], rowGroup.getName(),
										String.valueOf(ValueConverter.incrementIfNonNegative(index))));
         }
			WDErreurManager
               .raiseError(LocalizedMessages.getMessage(messageKeys[2], rowGroup.getName()) + '\n'
						+ LocalizedMessages.getMessage(messageKeys[3],
								ValueConverter.incrementIfNonNegative(index) + "", rowGroup.getName(), "",
								String.valueOf(_size)));
         return null;
      }
      return rowGroup.getItemAt(index);
   }

   /**
    * Run action.
    *
    * @param action
    *           the action
    */
   @Override
   public void runAction(String action) {
		if (action.equalsIgnoreCase("")) {
			onItemsInserted(getTargetIndex());
		} else if (action.equalsIgnoreCase(
				"")) {
         ((AbstractPager) this).fetchItems(true, true);
      } else {
         super.runAction(action);
      }
   }

   @Override
   public int onSearch(RecordInfo targetRecord, String selection, int refPos, int type) {
      return 0;
   }

   /**
    * Decode XOR values to string.
    *
    * @param xorCharValues
    * @return the string
    */
   private static String decodeXor( char[] xorCharValues )
   {
      for( int i = 0, j = xorCharValues.length ; j > i ; i++ )
      {
         int c = xorCharValues[i];
         switch( i%5 ) // The key depends on the character position
         {
            case 0: c = (c ^ 75); break;
            case 1: ;
            case 2: c = (c ^ 6); break;
            case 3: c = (c ^ 93); break;
            default: c = (c ^ 53); break;
         }
         xorCharValues[i] = (char)c;
      }
      return new String(xorCharValues).intern();
   }

   /**
    * Converts the string to a char array, XORing the first char of a one-char string.
    *
    * @param str the str
    * @return the char[]
    */
   private static char[] toXorChars( String str )
   {
      final char[] chars = str.toCharArray();
      if( chars.length == 1 )
         chars[0] = (char)(chars[0]^53 );
      return chars;
   }

   @Override
   public void onDestroy() {
   }

   /**
    * Instanciates a new abstract pager.
    *
    * @param control the control
    */
   public AbstractPager( ChampControl control ) {
      super( control );
   }
}
