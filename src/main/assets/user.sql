-- user.db: the player's progress, one row per level (ref_question_id is the level's rowid in cs).
create table if not exists users (ref_question_id integer, score integer, playing_time integer, fails integer, hints integer, finish integer, last_update integer);
