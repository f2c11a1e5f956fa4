-- mivebex.db: the levels, one row of table cs per level; the level id is the rowid (1..N).
-- tc: cell count of the square board (clue row and column included), bc: black cells,
-- hc: clue cells, c: difficulty, r: index into TimeLimits.timeLimits (0..4).
-- cs: hex of the UTF-8 solution string, tokens row by row joined by '|': '.' a black cell,
-- 'L,' ',R' 'L,R' a clue cell (L the sum of the run below, R the sum of the run to the right),
-- a digit the answer of a white cell.
-- Run again by CloseableStore on an upgrade of mivebex.db, so the old levels are replaced.
drop table if exists cs;
create table cs (tc integer, bc integer, hc integer, c integer, r integer, cs text);
insert into cs(rowid, tc, bc, hc, c, r, cs) values(1, 16, 3, 6, 1, 0, '2e7c31332c7c31302c7c2e7c2c31367c397c377c31322c7c2c31357c347c327c397c2e7c2c347c317c33');
insert into cs(rowid, tc, bc, hc, c, r, cs) values(2, 16, 4, 5, 1, 0, '2e7c2e7c31362c7c31312c7c2e7c31362c347c317c337c2c32337c397c367c387c2c31367c377c397c2e');
insert into cs(rowid, tc, bc, hc, c, r, cs) values(3, 16, 1, 6, 1, 0, '2e7c31372c7c31312c7c32302c7c2c32337c367c387c397c2c31387c397c327c377c2c377c327c317c34');
insert into cs(rowid, tc, bc, hc, c, r, cs) values(4, 25, 5, 8, 2, 1, '2e7c382c7c32322c7c2e7c2e7c2c377c317c367c32332c7c31352c7c2c32377c347c397c387c367c2c31387c337c377c367c327c2e7c2e7c2c31367c397c37');
insert into cs(rowid, tc, bc, hc, c, r, cs) values(5, 25, 4, 7, 2, 1, '2e7c2e7c31352c7c32342c7c31392c7c2e7c31332c31317c317c327c387c2c31317c317c337c357c327c2c32367c347c357c387c397c2c32337c387c367c397c2e');
insert into cs(rowid, tc, bc, hc, c, r, cs) values(6, 25, 3, 8, 2, 1, '2e7c31352c7c32392c7c31362c7c2e7c2c387c327c357c317c392c7c2c31347c347c377c327c317c2c32367c397c387c367c337c2e7c2c32317c397c377c35');
insert into cs(rowid, tc, bc, hc, c, r, cs) values(7, 36, 3, 12, 3, 2, '2e7c31332c7c32322c7c2e7c31352c7c31322c7c2c31347c357c397c372c31337c347c397c2c31397c387c317c327c357c337c2e7c31322c367c337c317c327c332c7c2c31377c337c377c347c317c327c2c31317c397c327c2c347c337c31');
insert into cs(rowid, tc, bc, hc, c, r, cs) values(8, 36, 6, 10, 3, 2, '2e7c2e7c32342c7c31342c7c33322c7c2e7c2e7c31322c32337c367c387c397c31392c7c2c32337c317c337c367c357c387c2c31367c377c397c31312c377c337c347c2c33337c347c357c397c387c377c2e7c2c31307c317c327c377c2e');
insert into cs(rowid, tc, bc, hc, c, r, cs) values(9, 36, 5, 11, 3, 2, '2e7c31372c7c32382c7c31332c7c2e7c2e7c2c32347c377c387c397c32302c7c32352c7c2c32307c317c357c347c337c377c2c31347c357c397c31362c31377c387c397c2c33347c347c367c397c377c387c2e7c2e7c2c31307c377c327c31');
insert into cs(rowid, tc, bc, hc, c, r, cs) values(10, 49, 3, 16, 4, 3, '2e7c32302c7c32352c7c392c7c2e7c32322c7c31352c7c2c32317c387c367c377c392c31337c347c397c2c32387c397c377c327c317c337c367c2c347c337c317c352c31307c387c327c31322c7c2e7c382c337c327c317c31352c31347c357c397c2c32357c377c357c347c367c317c327c2c357c317c347c2c31377c397c377c31');
