alter table WORD_DIFFICULTY add column DIFFICULTY_REVERSE integer;
alter table WORD_DIFFICULTY add column EASINESS_WITHIN_DIFFICULTY_REVERSE integer;
alter table WORD_DIFFICULTY add column VELOCITY_REVERSE double;
alter table WORD_DIFFICULTY add column VELOCITY_WEIGHT_REVERSE double;
