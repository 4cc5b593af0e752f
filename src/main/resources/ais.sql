create table if not exists t_ais_entity_config (fid bigint primary key, fentitynumber varchar(100), fstatus varchar(20));
create table if not exists t_ais_portal_form (fid bigint primary key, fformnumber varchar(100));
