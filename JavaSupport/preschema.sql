-- loaded before hibernate generated schema.sql does
SET WRITE_DELAY FALSE
;
