-- stack.db: the undo/redo history of the game in play, newest row on top.
create table if not exists stack (cs text, targetViewTagId integer);
