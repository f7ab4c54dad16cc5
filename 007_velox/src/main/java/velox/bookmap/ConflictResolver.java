package velox.bookmap;

/** Callback that defines the Overwrite and Merge actions of the notes conflict dialog. */
public interface ConflictResolver {

   /** Called when the user chooses Overwrite. */
   void overwrite();

   /** Called when the user chooses Merge. */
   void merge();
}
